package com.jallelor.sdk.state

import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.utils.StoppableCoroutineScope

interface ProcessorStep : StoppableCoroutineScope {
    /**
     * Suspend function: returns once the frame has been taken in.
     */
    suspend fun advance(frameSource: FrameSource)

    val framesSent: Int
}
