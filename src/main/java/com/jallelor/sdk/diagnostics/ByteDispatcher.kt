package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ByteSink

class ByteDispatcher internal constructor(private val reporter: EventStatsReporter) : ByteSink {

    override fun onBytesSent(size: Int) {
        // A null receiver silently drops the byte count.
        reporter.registry.listProvider.itemSource.value?.add(size)
    }
}
