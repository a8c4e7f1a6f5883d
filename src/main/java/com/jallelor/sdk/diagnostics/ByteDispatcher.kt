package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ByteSink
import com.jallelor.sdk.receivers.IntReceiver

class ByteDispatcher internal constructor(private val host: EventStatsReporter) : ByteSink {

    override fun dispatch(byte: Int) {
        // A null receiver silently drops the byte; a receiver that is not an IntReceiver throws
        // ClassCastException.
        val worker = host.viewport.outputs().byteOutput().receiver() as IntReceiver?
        worker?.add(byte)
    }
}
