package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.flag.Holder

/**
 * Declares no writeJson of its own; events defaults to every Capability.
 */
abstract class GenericValueProbe<T> (
    name: String,
    val valueSupplier: Holder<T>,
    events: Set<Capability> = enumValues<Capability>().toSet()
) : BaseEventFilter(name, events) {
}
