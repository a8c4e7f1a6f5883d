/*
 * Adapts the CameraSink interface to the reporter's camera state provider: timestamps go into its
 * state flow, preview sizes and the chosen API go into their sources, and both reads come from the
 * flow's latest value.
 */
package com.jallelor.sdk.diagnostics

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.events2.CameraSink
import com.jallelor.sdk.utils.Timestamp

/** Forwards camera events into the reporter's camera statistics. */
class EventStatsCameraSink(private val reporter: EventStatsReporter): CameraSink {

    override suspend fun emitTimestamp(timestamp: Timestamp) {
        reporter.registry.cameraStateProvider.stateFlow.emit(timestamp)
    }

    override fun setPreviewSizes(sizes: List<Size>) {
        reporter.registry.cameraStateProvider.sizeSource.value = sizes
    }

    override fun setCameraApi(camera: CameraApi2) {
        reporter.registry.cameraStateProvider.cameraSource.value = camera
    }

    override fun getAverageFps(): Float {
        // No average is computed here: the result is the latest timestamp's asLong value converted
        // to Float.
        return reporter.registry.cameraStateProvider.stateFlow.value.asLong().toFloat()
    }

    override fun getLatestTimestamp(): Timestamp {
        return reporter.registry.cameraStateProvider.stateFlow.value
    }
}
