package com.jallelor.sdk.break_events

import com.jallelor.sdk.ComponentRegistry

/**
 * Object responsible for emitting events through [ComponentRegistry].
 */
internal object EventEmitter {
    /**
     * Emits an event with the specified event code.
     *
     * @param eventCode The code representing the event to be emitted.
     *
     * @implNote
     * The event code is emitted to the `countFlow` of the component returned by
     * [ComponentRegistry.current], which must not be null.
     */
    @JvmStatic
    fun emitEvent(eventCode: Int) {
        // The !! throws a NullPointerException when no component is current. The result of tryEmit
        // is ignored, so nothing reports whether the code was accepted.
        ComponentRegistry.current()!!.countFlow.tryEmit(eventCode)
    }
}
