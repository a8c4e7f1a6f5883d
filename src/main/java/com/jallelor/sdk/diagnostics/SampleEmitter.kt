package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.SubmissionHandler
import com.jallelor.sdk.utils.Timestamp

class SampleEmitter internal constructor(private val host: EventStatsReporter) : SubmissionHandler {

    /**
     * Must be called from a coroutine, since it is a suspend function.
     */
    override suspend fun submit(value: Timestamp) {
        host.registry.sessionProvider.stateFlow.emit(value)
    }

    /**
     * Only sets the session's flag; emits nothing itself.
     */
    override fun prepare() {
        host.registry.sessionProvider.flagState.setFlag()
    }
}
