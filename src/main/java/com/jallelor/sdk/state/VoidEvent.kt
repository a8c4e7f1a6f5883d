package com.jallelor.sdk.state

/**
 * Hint event; [VoidIfState] is the hint shown for a face verdict, mapped to and from FrameListener.
 */
interface VoidEvent {
    enum class VoidIfState { NO_TARGET, TOO_FAR, TOO_CLOSE, TOO_BRIGHT, READY }
}
