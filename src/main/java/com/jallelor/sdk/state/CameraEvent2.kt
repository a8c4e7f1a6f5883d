package com.jallelor.sdk.state

/**
 * Signals the session sends to the camera hub, which hands them to the camera controller; a
 * LightingError becomes a camera failure on the hub's error flow.
 */
sealed class CameraEvent2 {
    /** No capture step runs: the camera stops delivering frames. */
    object Idle : CameraEvent2()

    /** A capture step runs: the camera delivers frames again. */
    object Ready : CameraEvent2()

    data class ExposureLock(val locked: Boolean) : CameraEvent2()

    data class LightingError(val throwable: Throwable) : CameraEvent2()
}
