package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.utils.Timestamp

/**
 * Forwards every sink call to the app state provider of hub.viewport.
 */
class FlowEmitter(
    private val hub: EventStatsReporter
) : TimeRangeSink {
    override suspend fun recordRange(
        first: Timestamp,
        second: Timestamp
    ) {
        hub.viewport
            .appStateProvider
            .firstState
            .emit(first)
        // Runs only after the first emit resumes, so first always precedes second.
        hub.viewport
            .appStateProvider
            .secondState
            .emit(second)
    }

    override fun start() {
        hub.viewport
            .appStateProvider
            .nativeHandle
            .initialize()
    }

    override fun stop() {
        hub.viewport
            .appStateProvider
            .flagState
            .setFlag()
        // Stop also counts into the fraction's numerator; release() counts its denominator.
        hub.viewport
            .appStateProvider
            .fractionHolder
            .getAndIncrementNumerator()
    }

    override fun release() {
        hub.viewport
            .appStateProvider
            .fractionHolder
            .getAndIncrementDenominator()
    }
}
