package com.jallelor.sdk.diagnostics

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.events2.CameraSink
import com.jallelor.sdk.utils.Timestamp

/** Forwards camera events into the reporter's camera statistics. */
class EventStatsCameraSink(private val delegate: EventStatsReporter): CameraSink {

    /**
     * Suspending because the flow's emit suspends, so callers must run this inside a coroutine.
     */
    override suspend fun emitTimestamp(timestamp: Timestamp) {
        delegate.viewport.cameraStateProvider.stateFlow.emit(timestamp)
    }

    override fun setPreviewSizes(p0: List<Size>) {
        delegate.viewport.cameraStateProvider.sizeSource.value = p0
    }

    override fun setCameraApi(p0: CameraApi2) {
        delegate.viewport.cameraStateProvider.cameraSource.value = p0
    }

    override fun getAverageFps(): Float {
        val value = delegate.viewport.cameraStateProvider.stateFlow.value.asLong().toFloat()
        return value
    }

    /**
     * Returns the flow's current value without waiting for a new one, so this never suspends.
     */
    override fun getLatestTimestamp(): Timestamp {
        return delegate.viewport.cameraStateProvider.stateFlow.value
    }
}
