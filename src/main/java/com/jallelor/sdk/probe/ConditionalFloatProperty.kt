/*
 * Writes a fraction holder's ratio into an event's JSON under the filter's event name, but only
 * once the holder's denominator has been set.
 */
package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.flag.FractionHolder
import org.json.JSONObject

internal class ConditionalFloatProperty(
    name: String, private val source: FractionHolder,
    types: Set<Capability> = Capability.values().toSet(),
) : BaseEventFilter(name, types) {

    override fun writeJson(json: JSONObject) = putValue(json)

    private fun putValue(json: JSONObject) {
        // With no denominator set, the key is left out of the JSON entirely rather than written as
        // null or zero.
        if (source.isDenominatorSet()) json.put(eventName, source.ratio())
    }

}
