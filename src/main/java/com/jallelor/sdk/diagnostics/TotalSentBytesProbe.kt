package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.AtomicCounter
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONObject

class TotalSentBytesProbe(
    valueSupplier: Holder<AtomicCounter>
) : GenericValueProbe<AtomicCounter>("total_sent_bytes", valueSupplier) {
    override fun writeJson(target: JSONObject) = writeTo(target)
    /**
     * An empty holder writes no key.
     */
    private fun writeTo(o: JSONObject) { valueSupplier.value?.let { o.put(eventName, it.counter.get()) } }
}
