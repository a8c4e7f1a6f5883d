package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.SessionFlags
import com.jallelor.sdk.probe.BaseEventFilter
import org.json.JSONObject

class IsCallbackEventFilter(caps: Set<Capability>) : BaseEventFilter("is_callback", caps) {

    override fun writeJson(payload: JSONObject) {
        putSessionInfo(payload)
    }

    private fun putSessionInfo(json: JSONObject) {
        json.put(eventName, SessionFlags.isCallbackMode())
    }
}
