package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.FrameCheckpointData
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONObject

class FrameStatsInfo internal constructor(valueSupplier: Holder<FrameCheckpointData>, events: Set<Capability>) :
    GenericValueProbe<FrameCheckpointData>("hold", valueSupplier, events) {
    override fun writeTo(json: JSONObject) {
        putFrameStats(json)
    }

    // Stores the frame capture statistics as a nested object under the event name.
    private fun putFrameStats(json: JSONObject) {
        // Without frame data the key is left out entirely.
        val frames = valueSupplier.value ?: return
        val name = eventName
        val obj = JSONObject()
        obj.put("frames_captured", frames.framesCaptured)
        obj.put("best_frame", frames.bestFrame)
        obj.put("max_queue_size", frames.maxQueueSize)
        obj.put("final_queue_size", frames.finalQueueSize)
        obj.put("blur_score_first_frame", frames.blurScoreFirstFrame)
        // JSONObject.put returns the same object, so this adds the last field and stores the
        // filled object in one call.
        json.put(name, obj.put("blur_score_best_frame", frames.blurScoreBestFrame))
    }
}
