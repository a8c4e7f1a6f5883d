package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.LevelSource
import com.jallelor.sdk.utils.Timestamp

class LevelReader internal constructor(private val host: EventStatsReporter) : LevelSource {

    override val level: Float
        get() {
            // Read fresh on every access; throws if the current time value is null or not a
            // Timestamp.
            val then = host.viewport.clock().currentTime().value as Timestamp
            return then.numericValue().toFloat()
        }
}
