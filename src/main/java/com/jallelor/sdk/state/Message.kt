/*
 * Defines a closed set of message kinds, each carrying one payload such as a start packet,
 * telemetry JSON, a video frame, camera settings or lux readings, so a when over Message can be
 * exhaustive.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.Canceler
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.imaging.LuxData
import org.json.JSONObject

sealed class Message {
    /**
     * Carries no payload and is one shared instance.
     */
    object Empty : Message()
    data class ClientStart(val clientStartPacket: ClientStartPacket): Message()
    data class SendTelemetry(val telemetryData: JSONObject): Message()
    data class VideoFrame(val videoData: VideoData): Message()
    data class SendClaimCanceled(val canceler: Canceler): Message()
    data class SendClaimAbort(val cause: JalleLorException): Message()
    data class CameraSettings(val lensFacing: LensFacing, val orientation: Int): Message()
    data class SendLuxData(val luxData: LuxData): Message()
}
