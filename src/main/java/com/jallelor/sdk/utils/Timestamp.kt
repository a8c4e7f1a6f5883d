package com.jallelor.sdk.utils

/**
 * Four frame-rate figures (FrameTimer): average, maximum, minimum and the deviation of the
 * samples. A flow of them starts at [initial], all zero.
 */
data class Timestamp(
    val average: Double,
    val maximum: Double,
    val minimum: Double,
    val deviation: Double
) {
    /** The average, its fraction dropped (NaN gives 0). */
    fun asLong(): Long = average.toLong()

    companion object {
        @JvmStatic
        fun initial(): Timestamp = Timestamp(0.0, 0.0, 0.0, 0.0)
    }
}
