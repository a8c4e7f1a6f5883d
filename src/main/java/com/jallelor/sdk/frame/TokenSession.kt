/*
 * Represents a session identified only by its token. It gets a random UUID, always reports itself
 * inactive, and emits itself with its state on the registry's session-state flow as soon as it is
 * constructed.
 */
package com.jallelor.sdk.frame

import com.jallelor.sdk.ComponentRegistry
import com.jallelor.sdk.JalleLorSession
import com.jallelor.sdk.JalleLorSessionState
import com.jallelor.sdk.JalleLorState
import java.util.UUID

class TokenSession(override val token: String, override val state: JalleLorState) : JalleLorSession {
    override val uuid: UUID = UUID.randomUUID()

    override val isActive: Boolean = false

    init {
        ComponentRegistry.sessionStateFlow.tryEmit(JalleLorSessionState(this, state))
    }

    override fun cancel() {
        // Nothing to cancel for a token-only session.
    }
}
