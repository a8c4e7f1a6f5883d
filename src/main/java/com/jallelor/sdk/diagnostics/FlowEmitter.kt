package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.utils.Timestamp

/**
 * Forwards every sink call to the state store of hub.viewport.
 */
class FlowEmitter(
    private val hub: EventStatsReporter
) : TimeRangeSink {
    override suspend fun emitValue(
        first: Timestamp,
        second: Timestamp
    ) {
        hub.viewport
            .stateStore()
            .firstTimestamp()
            .emit(first)
        // Runs only after the first emit resumes, so first always precedes second.
        hub.viewport
            .stateStore()
            .secondTimestamp()
            .emit(second)
    }

    override fun start() {
        hub.viewport
            .stateStore()
            .startController()
            .start()
    }

    override fun stop() {
        hub.viewport
            .stateStore()
            .stoppableController()
            .stop()
        // Stop also covers the releasable controller; release() does not stop it.
        hub.viewport
            .stateStore()
            .releasableController()
            .stop()
    }

    override fun release() {
        hub.viewport
            .stateStore()
            .releasableController()
            .release()
    }
}
