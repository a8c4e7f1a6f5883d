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
    override suspend fun seekTo(timestamp: Timestamp) {
        delegate.registry.cameraStateProvider.stateFlow.emit(timestamp)
    }

    override fun setPreviewSizes(p0: List<Size>) {
        delegate.registry.cameraStateProvider.sizeSource.value = p0
    }

    override fun attachCamera(p0: CameraApi2) {
        delegate.registry.cameraStateProvider.cameraSource.value = p0
    }

    override fun getZoom(): Float {
        val value = delegate.registry.cameraStateProvider.stateFlow.value.asLong().toFloat()
        return value
    }

    /**
     * Returns the flow's current value without waiting for a new one, so this never suspends.
     */
    override fun getLatestTimestamp(): Timestamp {
        return delegate.registry.cameraStateProvider.stateFlow.value
    }
}
