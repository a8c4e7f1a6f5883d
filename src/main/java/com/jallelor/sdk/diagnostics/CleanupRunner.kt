package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.SessionLifecycle

class CleanupRunner internal constructor(private val host: EventStatsReporter) : SessionLifecycle {

    override fun flush() {
        // Here flush releases the session's resources rather than writing out buffered data.
        host.viewport.session().resources().release()
    }
}
