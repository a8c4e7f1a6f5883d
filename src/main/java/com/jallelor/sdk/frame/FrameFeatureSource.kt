package com.jallelor.sdk.frame

import com.jallelor.sdk.state.FeatureSource
import com.jallelor.sdk.state.SessionStateHolder
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Keeps the session's sensor readings (it starts the sensors when built and stops them on stop())
 * and hands out those of the last window (sensorWindowMillis, 10 s unless set) as one SensorSample per
 * sensor type: readings by their order, and the count of that type.
 */
internal class FrameFeatureSource(
    private val sensors: SessionStateHolder,
    events: SharedFlow<SensorEvent2>,
    private val windowMillis: MutableStateFlow<Long>
) : BaseCoroutineScope(), FeatureSource {
    private val kept = ArrayList<SensorEvent2>()

    init {
        launch(start = CoroutineStart.UNDISPATCHED) { events.collect { synchronized(kept) { kept.add(it) } } }
        sensors.start()
    }

    override suspend fun loadFeatures(currentTime: Long): List<SensorSample> {
        val window = synchronized(kept) { kept.filter { it.timestampMs in currentTime - windowMillis.value..currentTime } }
        return window.groupBy { it.type }.map { (type, readings) ->
            SensorSample(
                type,
                readings.first().timestampMs,
                readings.last().timestampMs,
                readings.withIndex().associate { it.index to it.value },
                mapOf(type to readings.size)
            )
        }
    }

    override fun trim(currentTime: Long, maxStored: Int) {
        synchronized(kept) {
            kept.removeAll { it.timestampMs < currentTime - windowMillis.value }
            while (kept.size > maxStored) kept.removeAt(0)
        }
    }

    override fun doStop() {
        sensors.stop()
    }
}
