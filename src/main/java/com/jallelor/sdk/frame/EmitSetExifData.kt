package com.jallelor.sdk.frame

import com.jallelor.sdk.cameray.CameraRayEvent
import com.jallelor.sdk.state.CameraEvent

/**
 * Wraps the camera event as a SetExifData command on the hub's command flow.
 */
internal suspend fun EventHub.emitSetExifData(event: CameraRayEvent) {
    getCommandFlow().emit(CameraEvent.SetExifData(event))
}
