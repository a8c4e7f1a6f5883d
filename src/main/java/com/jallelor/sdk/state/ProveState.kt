package com.jallelor.sdk.state

import com.jallelor.sdk.core.exception.JalleLorException

/**
 * Sealed, so a when over these states needs no else branch.
 */
sealed class ProveState {

    object Idle : ProveState()

    object Ready : ProveState()

    /** Error state carrying the exception that caused it. */
    data class Error(
        val exception: JalleLorException
    ) : ProveState()
}
