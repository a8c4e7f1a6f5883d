package com.jallelor.sdk.utils

/**
 * The last [capacity] samples and their figures; every figure is 0 while the window is empty.
 */
class SampleWindow(private val capacity: Int) {
    private val samples = ArrayDeque<Double>()

    @Synchronized
    fun addSample(value: Double) {
        if (samples.size == capacity) samples.removeFirst()
        samples.addLast(value)
    }

    @Synchronized
    fun getAverage(): Float = if (samples.isEmpty()) 0f else samples.average().toFloat()

    @Synchronized
    fun getMaximum(): Double = samples.maxOrNull() ?: 0.0

    @Synchronized
    fun getMinimum(): Double = samples.minOrNull() ?: 0.0

    /** Population standard deviation. */
    @Synchronized
    fun getDeviation(): Double {
        if (samples.isEmpty()) return 0.0
        val mean = samples.average()
        return Math.sqrt(samples.sumOf { (it - mean) * (it - mean) } / samples.size)
    }
}
