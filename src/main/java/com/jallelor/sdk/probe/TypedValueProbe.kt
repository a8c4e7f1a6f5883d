/*
 * Copies the FlagState's isFlagSet value into a JSON object under this probe's event name whenever
 * writeJson runs.
 */
package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.flag.FlagState
import org.json.JSONObject

/**
 * Constructor is internal; events defaults to every Capability value.
 */
class TypedValueProbe internal constructor(
    name: String,
    private val valueSource: FlagState,
    events: Set<Capability> = enumValues<Capability>().toSet()
) : BaseEventFilter(name, events) {

    override fun writeJson(json: JSONObject) {
        putSourceValue(json)
    }

    private fun putSourceValue(json: JSONObject) {
        // Written with no guard, so the key is present even when the flag is false.
        json.put(eventName, valueSource.isFlagSet)
    }
}
