package com.jallelor.sdk.state

/**
 * Commands the camera hub sends on its command flow: the camera's exposure data, its focal length
 * and changes of the exposure lock.
 */
sealed class CameraEvent {
    /** The exposure data the camera reported for its latest frames. */
    data class SetExifData(val event: com.jallelor.sdk.cameray.CameraEvent) : CameraEvent()
}
