package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ByteSink

class ByteDispatcher internal constructor(private val host: EventStatsReporter) : ByteSink {

    override fun onBytesSent(byte: Int) {
        // A null receiver silently drops the byte count.
        val worker = host.registry.listProvider.itemSource.value
        worker?.add(byte)
    }
}
