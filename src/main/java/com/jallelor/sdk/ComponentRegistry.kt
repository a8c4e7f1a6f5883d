package com.jallelor.sdk

import com.jallelor.sdk.state.StateStreams
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Process-wide registry: the UI streams of the session registered last, and the flow sessions
 * publish their state on (the latest one is replayed to new collectors).
 */
object ComponentRegistry {
    @Volatile
    private var streams: StateStreams? = null

    val sessionStateFlow = MutableSharedFlow<JalleLorSessionState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** Makes [streams] the current ones, replacing any registered before. */
    @JvmStatic
    fun register(streams: StateStreams) {
        this.streams = streams
    }

    /** The streams registered last, or null before any. */
    @JvmStatic
    fun current(): StateStreams? = streams
}
