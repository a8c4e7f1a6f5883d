package com.jallelor.sdk.state

/**
 * The camera's auto exposure lock is now on (locked true) or off.
 */
data class ExposureLockChanged(val locked: Boolean) : CameraEvent()
