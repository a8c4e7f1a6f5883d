package com.jallelor.sdk.frame

import kotlinx.coroutines.flow.FlowCollector

internal class ValueCollector(
    private val session: CaptureSession,
    private val enabled: Boolean,
) : FlowCollector<FrameSnapshot> {

    override suspend fun emit(value: FrameSnapshot) {
        // collectedId must be set first, because the queue size on the next line is computed
        // from it.
        session.collectedId = value.instanceId
        session.queueSize.set(session.emittedId.get() - session.collectedId)

        // In the last slot, a frame is skipped if it is of an earlier slot, past the deadline or collection is disabled.
        val skip = session.currentSlot == session.lastSlot &&
            (value.slot < session.lastSlot || session.deadlineNanos < System.nanoTime() || !enabled)

        // Frames with stage 1 reach finishFrame even when skip is true.
        if (value.stage == 1) {
            session.finishFrame(value)
        } else if (!skip) {
            session.advanceFrame(value)
        }
    }
}
