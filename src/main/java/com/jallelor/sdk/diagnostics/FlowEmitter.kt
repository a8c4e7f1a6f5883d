/*
 * Maps sink callbacks onto state in the reporter's registry: a range becomes two separate
 * timestamp emissions, start initializes a native handle, and stop and release feed one shared
 * fraction. Each call walks the provider chain again rather than keeping a reference.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.utils.Timestamp

/**
 * Forwards every sink call to the app state provider of reporter.registry.
 */
class FlowEmitter(
    private val reporter: EventStatsReporter
) : TimeRangeSink {
    override suspend fun recordRange(
        first: Timestamp,
        second: Timestamp
    ) {
        // The first timestamp is emitted before the second, each to its own state.
        reporter.registry
            .appStateProvider
            .firstState
            .emit(first)
        reporter.registry
            .appStateProvider
            .secondState
            .emit(second)
    }

    override fun start() {
        reporter.registry
            .appStateProvider
            .nativeHandle
            .initialize()
    }

    /**
     * The flag is set before the numerator is incremented.
     */
    override fun stop() {
        reporter.registry
            .appStateProvider
            .flagState
            .setFlag()
        // Stop also counts into the fraction's numerator; release() counts its denominator.
        reporter.registry
            .appStateProvider
            .fractionHolder
            .getAndIncrementNumerator()
    }

    override fun release() {
        reporter.registry
            .appStateProvider
            .fractionHolder
            .getAndIncrementDenominator()
    }
}
