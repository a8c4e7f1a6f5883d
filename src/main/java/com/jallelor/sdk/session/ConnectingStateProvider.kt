package com.jallelor.sdk.session

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.frame.StateHolder
import kotlinx.coroutines.flow.MutableStateFlow

internal object ConnectingStateProvider : Function0<StateHolder> {
    override fun invoke(): StateHolder = buildInitialState()

    /**
     * Each call creates a separate flow, starting in the Connecting state.
     */
    fun buildInitialState(): StateHolder = StateHolder(MutableStateFlow(JalleLorState.Connecting))
}
