/*
 * Forwards each camera event to the owning session. Idle, ready and exposure-lock events call the
 * matching camera controller method. A lighting error is wrapped with the session context in a
 * CameraException and emitted as a Failure on the session's error flow.
 */
package com.jallelor.sdk.frame

import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.state.CameraEvent2
import com.jallelor.sdk.state.CameraState
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorEventCollector(
    private val owner: CameraSession
) : FlowCollector<CameraEvent2> {
    override suspend fun emit(value: CameraEvent2) {
        when (value) {
            is CameraEvent2.Idle -> owner.cameraController.onIdle()
            is CameraEvent2.Ready -> owner.cameraController.onReady()
            is CameraEvent2.ExposureLock -> owner.cameraController.setExposureLock(value.locked)
            is CameraEvent2.LightingError -> owner.errorFlow.emit(CameraState.Failure(CameraException(owner.context, value.throwable)))
        }
    }
}
