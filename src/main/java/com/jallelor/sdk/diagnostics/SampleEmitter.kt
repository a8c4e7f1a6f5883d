package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.SubmissionHandler
import com.jallelor.sdk.utils.Timestamp

class SampleEmitter internal constructor(private val host: EventStatsReporter) : SubmissionHandler {

    /**
     * Must be called from a coroutine, since it is a suspend function.
     */
    override suspend fun emitValue(value: Timestamp) {
        host.viewport.samples().sampleFlow().emit(value)
    }

    /**
     * Only starts the sample starter; emits nothing itself.
     */
    override fun prepare() {
        host.viewport.samples().starter().start()
    }
}
