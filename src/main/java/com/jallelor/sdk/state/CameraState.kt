package com.jallelor.sdk.state

import com.jallelor.sdk.core.exception.CameraException

/**
 * What the camera hub reports on its error flow.
 */
sealed class CameraState {
    data class Failure(val exception: CameraException) : CameraState()
}
