package com.jallelor.sdk.utils

/**
 * Exponential smoothing: the first sample is taken as is, each later one moves the value by
 * [alpha] of the difference. get() is null until a sample arrives and after reset().
 */
class Smoother(private val alpha: Double) {
    private var value: Double? = null

    @Synchronized
    fun add(sample: Double) {
        val current = value
        value = if (current == null) sample else current + alpha * (sample - current)
    }

    @Synchronized
    fun get(): Double? = value

    @Synchronized
    fun reset() {
        value = null
    }
}
