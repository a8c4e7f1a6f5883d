/*
 * Supplies a SessionFlows whose state starts at Connecting, either by direct call or by invoking
 * the object as a function.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.frame.SessionFlows
import kotlinx.coroutines.flow.MutableStateFlow

internal object ConnectingStateProvider : Function0<SessionFlows> {
    override fun invoke(): SessionFlows = buildInitialState()

    /**
     * Each call builds a new MutableStateFlow, so callers never share one.
     */
    fun buildInitialState(): SessionFlows = SessionFlows(MutableStateFlow(JalleLorState.Connecting))
}
