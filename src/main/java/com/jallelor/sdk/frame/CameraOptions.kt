package com.jallelor.sdk.frame

/**
 * Which camera a session captures with.
 */
object CameraOptions {
    /** FRONT takes the front lens only; BACK takes an external lens, else the back one. */
    enum class CameraDirection { FRONT, BACK }

    class CameraConfig(private val direction: CameraDirection) {
        fun direction(): CameraDirection = direction
    }
}
