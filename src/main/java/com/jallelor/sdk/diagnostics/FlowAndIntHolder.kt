/*
 * Bundles a Timestamp state flow and a FlagState for SessionProvider callers, each made once per
 * instance and handed out by reference.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.FlagState
import com.jallelor.sdk.providers.SessionProvider
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow

class FlowAndIntHolder : SessionProvider {
    /**
     * Starts at Timestamp.initial() until a caller sets a new value.
     */
    private val stateFlow = MutableStateFlow(Timestamp.initial())
    private val sessionState = FlagState()

    override fun getStateFlow(): MutableStateFlow<Timestamp> = stateFlow
    override fun getFlagState(): FlagState = sessionState
}
