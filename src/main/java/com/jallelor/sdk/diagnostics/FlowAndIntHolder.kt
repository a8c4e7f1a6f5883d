package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.SessionState
import com.jallelor.sdk.providers.SessionProvider
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow

class FlowAndIntHolder : SessionProvider {
    /**
     * Flow starts at Timestamp.initial(); session state is new per instance.
     */
    override val stateFlow = MutableStateFlow(Timestamp.initial())
    override val sessionState = SessionState()
}
