package com.jallelor.sdk.frame

import kotlinx.coroutines.flow.FlowCollector

internal class ValueCollector(
    private val session: CaptureSession,
    private val enabled: Boolean,
) : FlowCollector<FrameSnapshot> {

    override suspend fun emit(value: FrameSnapshot) {
        // lastFaceIndex must be set first, because the frame count on the next line is computed
        // from it.
        session.lastFaceIndex = value.instanceId
        session.frameCount.set(session.state.get() - session.lastFaceIndex)

        // Once the buffer is full, a frame is skipped if it is out of range, past the deadline or collection is disabled.
        val skip = session.faceCount == session.bufferSize &&
            (value.frameIndex < session.bufferSize || session.deadline < System.nanoTime() || !enabled)

        // Frames with rotation 1 reach handleFrame even when skip is true.
        if (value.rotation == 1) {
            session.handleFrame(value)
        } else if (!skip) {
            session.onFrame(value)
        } else {
            value.frameIndex
            value.rotation
        }
    }
}
