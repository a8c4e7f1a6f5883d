package com.jallelor.sdk

import com.jallelor.sdk.core.exception.JalleLorException
import java.util.Locale

/** Texts for outcomes' toString. */
object Formatter {
    /** Two decimals with a dot, whatever the locale. */
    @JvmStatic
    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)

    /** The exception's class and reason. */
    @JvmStatic
    fun formatException(error: JalleLorException): String = "${error.javaClass.simpleName}(${error.reason})"
}
