/*
 * Adds the provider's start time to a JSON object under this probe's event name, by way of
 * putProviderValue.
 */
package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.flag.NativeHandle
import org.json.JSONObject

class ConditionalValueProbe internal constructor(
    name: String,
    @JvmField var provider: NativeHandle,
    events: Set<Capability> = enumValues<Capability>().toSet()
) : BaseEventFilter(name, events) {

    override fun writeJson(json: JSONObject) {
        putProviderValue(json)
    }

    private fun putProviderValue(json: JSONObject) {
        // Before the provider is initialized no key is written, so the JSON lacks this entry.
        if (provider.isInitialized) {
            json.put(eventName, provider.startTime)
        }
    }
}
