/*
 * Writes the held frame-capture checkpoint data as one nested JSON object under the probe's event
 * name, copying counts, queue sizes and blur scores field by field; with no held value nothing is
 * added.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.HoldCheckpointData
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONObject

class FrameStatsInfo internal constructor(valueSupplier: Holder<HoldCheckpointData>, events: Set<Capability>) :
    GenericValueProbe<HoldCheckpointData>("hold", valueSupplier, events) {
    override fun writeJson(json: JSONObject) {
        putFrameStats(json)
    }

    // Stores the frame capture statistics as a nested object under the event name.
    private fun putFrameStats(json: JSONObject) {
        val frames = valueSupplier.value ?: return
        val obj = JSONObject()
        obj.put("frames_captured", frames.numberFrames)
        obj.put("best_frame", frames.bestFrameNumber)
        obj.put("max_queue_size", frames.maximumQueueSize)
        obj.put("final_queue_size", frames.finalQueueSize)
        obj.put("blur_score_first_frame", frames.firstFrameScore)
        // JSONObject.put returns the same object, so the best-frame blur score is added before the
        // nested object is stored.
        json.put(eventName, obj.put("blur_score_best_frame", frames.bestFrameScore))
    }
}
