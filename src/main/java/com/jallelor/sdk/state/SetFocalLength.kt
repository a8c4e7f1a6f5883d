package com.jallelor.sdk.state

/**
 * The focal length of the opened camera, sent after each preview size; null when the camera does
 * not report one.
 */
data class SetFocalLength(val focalLength: Float?) : CameraEvent()
