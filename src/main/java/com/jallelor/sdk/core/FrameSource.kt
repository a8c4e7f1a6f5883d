package com.jallelor.sdk.core

/**
 * Kind of the frame a VideoData carries. No code builds one yet, so it has no values so far.
 */
enum class FrameSource
