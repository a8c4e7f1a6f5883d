package com.jallelor.sdk.state

/**
 * Target tracking event; [TargetState] is the target's state, mapped to and from FacePath.
 */
interface TargetEvent {
    enum class TargetState { NO_TARGET, HAS_TARGET, TOO_CLOSE, TOO_FAR, FINISHED }
}
