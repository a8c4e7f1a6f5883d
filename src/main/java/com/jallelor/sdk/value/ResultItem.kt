package com.jallelor.sdk.value

import android.graphics.RectF
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.codec.CodecType
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.core.FrameSource
import com.jallelor.sdk.frame.SensorSample
import com.jallelor.sdk.imaging.LuxData
import org.json.JSONObject

/**
 * Sum type of the items that make up a result
 */
internal sealed interface ResultItem {
    
    /**
     * Holds a JSON object.
     */
    class JsonHolder(val json: JSONObject): ResultItem

    /**
     * Holds an optional string.
     */
    class StringHolder(val text: String?): ResultItem

    /**
     * Holds a long value together with a counter.
     */
    class TimedValue(
        val value: Long,
        val count: Int
    ): ResultItem

    /**
     * Holds a [LuxData] result.
     */
    class CaptureResultHolder(
        val result: LuxData
    ): ResultItem

    /**
     * Data of a single capture result
     */
    class CaptureResult(
        val label: String,
        val width: Int,
        val camera: LensFacing,
        val height: Int,
        val processor: CodecType,
        val rotation: Int,
        val mirrored: Boolean,
        val points: List<SensorSample?>?,
        val source: FrameSource,
        val bounds: RectF?,
        val timestamp: Long?,
        val text: String?,
        val data: ByteArray,
    ): ResultItem

    /**
     * Holds a [ClientStartPacket] together with a JSON object.
     */
    class JsonSession(
        val client: ClientStartPacket,
        val json: JSONObject
    ): ResultItem
}
