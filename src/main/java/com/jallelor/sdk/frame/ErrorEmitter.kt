package com.jallelor.sdk.frame

import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.state.CameraState

internal class ErrorEmitter(private val failure: Exception, private val session: CameraSession) {

    /**
     * Each call emits one Failure and suspends while emit suspends, so calling twice reports the
     * failure twice.
     */
    suspend operator fun invoke() {
        // Failures that are not camera failures are wrapped before they are emitted
        session.errorFlow.emit(
            when (failure) {
                is CameraException -> CameraState.Failure(failure)
                else -> CameraState.Failure(CameraException(session.context, failure))
            }
        )
    }
}
