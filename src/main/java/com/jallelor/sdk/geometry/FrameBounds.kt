package com.jallelor.sdk.geometry

/** A rectangle in pixels: its size and the offset of its corner. */
class FrameBounds(val width: Int, val height: Int, val x: Int, val y: Int)
