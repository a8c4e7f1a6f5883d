package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.SessionFlags
import com.jallelor.sdk.probe.BaseEventFilter
import org.json.JSONObject

class IsCallbackEventFilter(caps: Set<Capability>) : BaseEventFilter("is_callback", caps) {

    /**
     * Throws ClassCastException if the payload is not a JSONObject.
     */
    override fun onPayload(payload: Any) {
        putSessionInfo(payload as JSONObject)
    }

    private fun putSessionInfo(json: JSONObject) {
        json.put(eventName, SessionFlags.isCallbackMode())
    }
}
