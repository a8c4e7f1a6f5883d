/*
 * Represents a state outcome as a closed set: five singletons with no payload and four data cases
 * that each carry one value, all printing through the shared class-name toString.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.Formatter
import com.jallelor.sdk.core.Identity
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.utils.Describer

sealed class Outcome3 {

    /**
     * Gives only the simple class name; the data cases call super.toString() and use it as a
     * prefix, so Number prints "Number " followed by the formatted score.
     */
    override fun toString(): String = javaClass.simpleName

    object Empty : Outcome3()
    object Closed : Outcome3()
    object Blank : Outcome3()
    object Unknown : Outcome3()
    object Initial : Outcome3()

    data class Success(val payload: SessionConfig) : Outcome3() {
        override fun toString(): String = "${super.toString()} ${Describer.describeSessionConfig(payload)}"
    }

    data class Number(val score: Double) : Outcome3() {
        override fun toString(): String = "${super.toString()} ${Formatter.formatDouble(score)}"
    }

    data class Wrapped(val source: Identity) : Outcome3() {
        override fun toString(): String = "${super.toString()} ${Describer.describeIdentity(source)}"
    }

    data class Failure(val error: JalleLorException) : Outcome3() {
        override fun toString(): String = "${super.toString()} ${Formatter.formatException(error)}"
    }
}
