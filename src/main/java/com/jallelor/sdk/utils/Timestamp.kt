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

    /** The average. */
    fun numericValue(): Double = average

    /** Makes the starting value of a Timestamp flow. */
    class FlowFactory {
        fun create(): Timestamp = initial()
    }

    companion object {
        @JvmField
        val flowFactory = FlowFactory()

        @JvmStatic
        fun initial(): Timestamp = Timestamp(0.0, 0.0, 0.0, 0.0)
    }
}
