package com.jallelor.sdk.events

import com.jallelor.sdk.diagnostics.Capability

/**
 * Implementations both react to a Capability and convert it into a T.
 */
internal interface EventHandler<T> {
    fun onEvent(eventType: Capability)
    fun apply(event: Capability): T
}
