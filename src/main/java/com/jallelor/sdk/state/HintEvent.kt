package com.jallelor.sdk.state

/**
 * Hint event; [HintState] is the hint shown for a face verdict, mapped to and from FrameListener.
 */
interface HintEvent {
    enum class HintState { NO_TARGET, TOO_FAR, TOO_CLOSE, TOO_BRIGHT, READY }
}
