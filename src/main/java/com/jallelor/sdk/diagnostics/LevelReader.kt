package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.LevelSource
import com.jallelor.sdk.utils.Timestamp

class LevelReader internal constructor(private val host: EventStatsReporter) : LevelSource {

    override val level: Float
        get() {
            // Read fresh on every access.
            val then: Timestamp = host.registry.valueStateHolder.valueState.value
            return then.numericValue().toFloat()
        }
}
