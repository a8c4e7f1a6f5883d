/*
 * Adds a flag under the filter's event name telling whether the session is in callback mode, read
 * afresh from SessionFlags on every write.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.SessionFlags
import com.jallelor.sdk.probe.BaseEventFilter
import org.json.JSONObject

class IsCallbackEventFilter(events: Set<Capability>) : BaseEventFilter("is_callback", events) {

    override fun writeJson(json: JSONObject) {
        putSessionInfo(json)
    }

    private fun putSessionInfo(json: JSONObject) {
        json.put(eventName, SessionFlags.isCallbackMode())
    }
}
