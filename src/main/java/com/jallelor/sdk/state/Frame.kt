package com.jallelor.sdk.state

import com.jallelor.sdk.cameray.FrameSource

/**
 * Type used internally to represent a camera frame to send.
 */
sealed class Frame {
    /**
     * Data class, so equality and copy() cover all three fields, frameCount included.
     */
    data class SendFrame(
        val cameraFrame: FrameSource,
        val isSupplementary: Boolean,
        val frameCount: Int
    ) : Frame()
}
