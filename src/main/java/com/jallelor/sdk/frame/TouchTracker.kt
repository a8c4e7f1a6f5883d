package com.jallelor.sdk.frame

import com.jallelor.sdk.Canceler
import com.jallelor.sdk.ComponentRegistry
import com.jallelor.sdk.JalleLorSession
import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.state.CapturePipeline
import com.jallelor.sdk.utils.BaseCoroutineScope
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The handle a host app holds for a running session: its token, its current state and cancel(),
 * which it makes as the session's Canceler. Every state the session's state flow takes is
 * published with this handle on ComponentRegistry.sessionStateFlow, Connecting first.
 */
class TouchTracker internal constructor(
    override val token: String,
    private val stateFlow: StateFlow<JalleLorState?>,
    private val pipeline: CapturePipeline
) : BaseCoroutineScope(), JalleLorSession, Canceler {
    override val uuid: UUID = UUID.randomUUID()

    override val state: JalleLorState
        get() = stateFlow.value ?: JalleLorState.Connecting

    override val isActive: Boolean
        get() = state.let { it !is JalleLorState.Failed && it !is JalleLorState.Cancelled }

    init {
        launch(start = CoroutineStart.UNDISPATCHED) {
            stateFlow.filterNotNull().collect {
                ComponentRegistry.sessionStateFlow.tryEmit(JalleLorSessionState(this@TouchTracker, it))
            }
        }
    }

    /** Sets the session's parts going. */
    fun start() = pipeline.start()

    /** Ends the session: the server is told, its parts stop and its state becomes Cancelled unless it failed. */
    override fun cancel() = pipeline.cancel(this)
}
