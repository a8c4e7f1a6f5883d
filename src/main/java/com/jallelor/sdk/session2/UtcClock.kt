/*
 * Returns the current epoch time in milliseconds, read from a UTC calendar.
 */
package com.jallelor.sdk.session2

import java.util.Calendar
import java.util.TimeZone

object UtcClock {
    @JvmStatic
    fun currentUtcMillis(): Long =
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
}
