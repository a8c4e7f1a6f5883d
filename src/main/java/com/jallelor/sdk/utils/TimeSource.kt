package com.jallelor.sdk.utils

import android.os.SystemClock

/**
 * Clock for frame timestamps: milliseconds since boot, the base sensor event times are read in.
 */
object TimeSource {
    fun now(): Long = SystemClock.elapsedRealtime()
}
