/*
 * Bundles one video frame's bytes with its timestamp, optional sensor samples, normalised crop and
 * payload, codec and source types, and a final-frame flag.
 */
package com.jallelor.sdk.state

/**
 * The generated equals and hashCode compare the two ByteArray fields by reference, not by content.
 */
data class VideoData(
    val data: ByteArray,
    val timestamp: Long,
    val samples: List<com.jallelor.sdk.frame.SensorSample>?,
    val cropRectFNormalised: android.graphics.RectF?,
    val payload: ByteArray?,
    val encoderType: com.jallelor.sdk.codec.CodecType,
    val frameType: com.jallelor.sdk.core.FrameSource,
    val isFinal: Boolean
) {
    // Leaves out the byte arrays and the samples.
    override fun toString(): String =
        "VideoData(timestamp=$timestamp, cropRectFNormalised=$cropRectFNormalised, encoderType=$encoderType, frameType=$frameType, isFinal=$isFinal)"
}
