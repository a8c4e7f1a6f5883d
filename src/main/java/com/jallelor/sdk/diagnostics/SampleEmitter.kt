/*
 * Forwards each submitted timestamp into the registry's session flow; on prepare, it sets the
 * session's flag instead.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.SubmissionHandler
import com.jallelor.sdk.utils.Timestamp

class SampleEmitter internal constructor(private val reporter: EventStatsReporter) : SubmissionHandler {

    override suspend fun submit(value: Timestamp) {
        // Emit is a suspend call, so submit returns only after the flow accepts the value.
        reporter.registry.sessionProvider.stateFlow.emit(value)
    }

    /**
     * Only sets the session's flag; emits nothing itself.
     */
    override fun prepare() {
        reporter.registry.sessionProvider.flagState.setFlag()
    }
}
