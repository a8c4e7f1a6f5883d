/*
 * Exposes the average held in the registry's value state as the LevelSource level, converted to
 * Float.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.LevelSource

class LevelReader internal constructor(private val reporter: EventStatsReporter) : LevelSource {

    override val level: Float
        get() {
            // Read fresh on every access.
            return reporter.registry.valueStateHolder.valueState.value.average.toFloat()
        }
}
