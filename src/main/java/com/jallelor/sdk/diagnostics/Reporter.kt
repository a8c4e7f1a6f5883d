/*
 * Turns each Capability phase into a payload of type T and is told of phase events; it exposes its
 * component provider and registry.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ComponentProvider
import com.jallelor.sdk.providers.ComponentRegistry

interface Reporter<T> {
    fun onEvent(eventType: Capability)

    fun transform(capability: Capability): T

    val sinks: ComponentProvider

    val registry: ComponentRegistry
}
