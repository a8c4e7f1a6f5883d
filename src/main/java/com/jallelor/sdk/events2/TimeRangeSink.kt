package com.jallelor.sdk.events2

import com.jallelor.sdk.utils.Timestamp

/**
 * recordRange is a suspend call, taking two timestamps as one range.
 */
interface TimeRangeSink {
    fun release()
    fun start()
    fun stop()
    suspend fun recordRange(timestamp: Timestamp, timestamp2: Timestamp)
}
