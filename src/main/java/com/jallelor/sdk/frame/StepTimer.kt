package com.jallelor.sdk.frame

import java.util.ArrayList

class StepTimer() {
    private var startNanos = 0L
    private var elapsedNanos = 0L

    private var currentStep: Range2? = null
    private var steps: MutableList<Range2> = ArrayList<Range2>(10)

    fun recordValue(value: Int) {
        // Ignored until startStep has created a step.
        currentStep?.let { it.setCurrent(value) }
    }

    fun recordRange(length: Int, limit: Int) {
        currentStep?.setStartAndStep(length, limit)
    }

    fun startStep() {
        // Each step's limit is one more than the previous step's: first 1, then 2, 3.
        val limit = currentStep?.limit ?: 0
        currentStep = Range2(nextLimit(limit)).also { steps.add(it) }
    }

    fun markStart() {
        startNanos = System.nanoTime()
    }

    fun markEnd() {
        elapsedNanos = System.nanoTime() - startNanos
    }

    fun getSteps(): List<Range2> = steps

    fun getElapsedNanos() = elapsedNanos

    private fun nextLimit(limit: Int) = limit + 1
}
