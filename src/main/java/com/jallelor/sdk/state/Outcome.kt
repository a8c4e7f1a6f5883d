/*
 * Closed set of results: two singleton states, or Failure carrying a JalleLorException.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.core.exception.JalleLorException

sealed class Outcome {
    object Idle : Outcome()

    object Pending : Outcome()

    data class Failure(val exception: JalleLorException) : Outcome() {
        /**
         * Printed text says Error, not Failure, so logs will not show the class name.
         */
        override fun toString(): String = "Error(exception=$exception)"
    }
}
