package com.jallelor.sdk.state

import com.jallelor.sdk.core.exception.JalleLorException

/**
 * What the capture side reports on outcome2Events: a failure with its exception.
 */
sealed class Outcome2 {
    data class Failure(val exception: JalleLorException) : Outcome2()
}
