package com.jallelor.sdk.core

import java.util.Locale

/** Figures for debug text, with a dot as decimal separator whatever the locale. */
object NumberFormatter {
    /** Two decimals; null prints as "null". */
    @JvmStatic
    fun format(value: Double?): String = value?.let { String.format(Locale.US, "%.2f", it) } ?: "null"

    /** Four decimals, for small figures; null prints as "null". */
    @JvmStatic
    fun formatValue(value: Double?): String = value?.let { String.format(Locale.US, "%.4f", it) } ?: "null"
}
