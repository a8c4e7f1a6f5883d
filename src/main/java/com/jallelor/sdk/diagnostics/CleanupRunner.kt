package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.SessionLifecycle

class CleanupRunner internal constructor(private val reporter: EventStatsReporter) : SessionLifecycle {

    override fun prepare() {
        // Marks the session start: the handle keeps the time of the first call.
        reporter.registry.sessionComponents.nativeHandle.initialize()
    }
}
