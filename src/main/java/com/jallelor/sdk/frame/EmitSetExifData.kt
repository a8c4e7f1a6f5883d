/*
 * Wraps a cameray event in a state-layer SetExifData command and emits it on the session's command
 * flow.
 */
package com.jallelor.sdk.frame

import com.jallelor.sdk.cameray.CameraEvent as CameraRayEvent
import com.jallelor.sdk.state.CameraEvent

internal suspend fun CameraSession.emitSetExifData(event: CameraRayEvent) {
    commandFlow.emit(CameraEvent.SetExifData(event))
}
