package com.jallelor.sdk.frame

import kotlinx.coroutines.flow.FlowCollector

internal class ValueCollector(
    private val session: CaptureSession,
    private val enabled: Boolean,
) : FlowCollector<FrameSnapshot> {

    override suspend fun emit(value: FrameSnapshot) {
        // collectedFaceIndex must be set first, because the frame count on the next line is computed
        // from it.
        session.collectedFaceIndex = value.instanceId
        session.frameCount.set(session.state.get() - session.collectedFaceIndex)

        // In the last slot, a frame is skipped if it is of an earlier slot, past the deadline or collection is disabled.
        val skip = session.lastFaceIndex == session.bufferSize &&
            (value.frameIndex < session.bufferSize || session.deadlineNanos < System.nanoTime() || !enabled)

        // Frames with rotation 1 reach finishFrame even when skip is true.
        if (value.rotation == 1) {
            session.finishFrame(value)
        } else if (!skip) {
            session.advanceFrame(value)
        } else {
            value.frameIndex
            value.rotation
        }
    }
}
