package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.utils.Timestamp

/**
 * Forwards every sink call to the app state provider of hub.registry.
 */
class FlowEmitter(
    private val hub: EventStatsReporter
) : TimeRangeSink {
    override suspend fun recordRange(
        first: Timestamp,
        second: Timestamp
    ) {
        hub.registry
            .appStateProvider
            .firstState
            .emit(first)
        // Runs only after the first emit resumes, so first always precedes second.
        hub.registry
            .appStateProvider
            .secondState
            .emit(second)
    }

    override fun start() {
        hub.registry
            .appStateProvider
            .nativeHandle
            .initialize()
    }

    override fun stop() {
        hub.registry
            .appStateProvider
            .flagState
            .setFlag()
        // Stop also counts into the fraction's numerator; release() counts its denominator.
        hub.registry
            .appStateProvider
            .fractionHolder
            .getNumerator()
    }

    override fun release() {
        hub.registry
            .appStateProvider
            .fractionHolder
            .getDenominator()
    }
}
