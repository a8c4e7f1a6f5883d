/*
 * Adds the current value of a held atomic counter to a JSON object under the probe's eventName,
 * with total_sent_bytes passed to the GenericValueProbe base.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.AtomicCounter
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONObject

class TotalSentBytesProbe(
    valueSupplier: Holder<AtomicCounter>
) : GenericValueProbe<AtomicCounter>("total_sent_bytes", valueSupplier) {
    override fun writeJson(json: JSONObject) = putSentBytes(json)
    /**
     * Adds no key at all when the holder has no value, instead of writing zero.
     */
    private fun putSentBytes(json: JSONObject) { valueSupplier.value?.let { json.put(eventName, it.counter.get()) } }
}
