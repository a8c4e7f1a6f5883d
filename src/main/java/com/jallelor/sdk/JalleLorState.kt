package com.jallelor.sdk

import com.jallelor.sdk.core.exception.JalleLorException

/**
 * The state a session reports to the host app: it starts [Connecting], is [Connected] once the
 * server answers its start packet, and ends [Failed] or [Cancelled].
 */
sealed class JalleLorState {
    override fun toString(): String = javaClass.simpleName

    object Connecting : JalleLorState()

    object Connected : JalleLorState()

    data class Failed(val exception: JalleLorException) : JalleLorState() {
        override fun toString(): String = "Failed($exception)"
    }

    object Cancelled : JalleLorState()
}
