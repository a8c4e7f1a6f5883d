package com.jallelor.sdk.state.phase

import com.jallelor.sdk.state.HintEvent

/**
 * What the running capture step shows: the hint for the
 * verdict on its latest frame.
 */
sealed class PhaseState {
    data class Hint(val hint: HintEvent.HintState) : PhaseState()
}
