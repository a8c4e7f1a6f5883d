/*
 * Base for filters that write into a JSONObject, holding an event name and the set of capability
 * types they accept.
 */
package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import org.json.JSONObject

abstract class BaseEventFilter(eventName: String, supportedTypes: Set<Capability> = Capability.values().toSet()) :
    JsonWriter<JSONObject> {

    val eventName: String

    private val supportedTypes: Set<Capability>

    init {
        this.eventName = eventName
        this.supportedTypes = supportedTypes
    }

    /**
     * With the default set, which holds every Capability value, this returns true for any type.
     */
    fun supports(eventType: Capability): Boolean {
        return supportedTypes.contains(eventType)
    }
}
