package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.probe.BaseEventFilter
import com.jallelor.sdk.utils.ExecutorFactory
import org.json.JSONArray
import org.json.JSONObject

class StackTraceInfo internal constructor(events: Set<Capability>) : BaseEventFilter("stacktrace", events) {
    public override fun writeJson(json: JSONObject) {
        putStackTrace(json)
    }

    // Stores the current stack trace as an array of strings under the event name.
    private fun putStackTrace(json: JSONObject) {
        // A null trace writes nothing, so the key stays absent instead of holding an empty array.
        val trace = ExecutorFactory.getCurrentStackTrace() ?: return
        val lines = ArrayList<String>(trace.size)
        for (element in trace) {
            // Each frame is stored in its toString form.
            lines.add(element.toString())
        }
        json.put(eventName, JSONArray(lines))
    }
}
