/*
 * Keeps an ordered list of numbered steps and passes queue-size and frame figures to the step
 * started most recently; any figures recorded before the first startStep are dropped. Calling
 * markStart and then markEnd stores a single elapsed time in nanoseconds.
 */
package com.jallelor.sdk.frame

import java.util.ArrayList

class StepTimer() {
    private var startNanos = 0L
    private var elapsedNanos = 0L

    private var currentStep: Range2? = null
    private var steps: MutableList<Range2> = ArrayList<Range2>(10)

    fun recordQueueSize(queueSize: Int) {
        currentStep?.let { it.updateMaxQueueSize(queueSize) }
    }

    fun recordFrames(bestFrame: Int, framesCaptured: Int) {
        currentStep?.setFrames(bestFrame, framesCaptured)
    }

    fun startStep() {
        // Each step's number is one more than the previous step's: first 1, then 2, 3.
        val number = currentStep?.number ?: 0
        currentStep = Range2(nextNumber(number)).also { steps.add(it) }
    }

    fun markStart() {
        startNanos = System.nanoTime()
    }

    fun markEnd() {
        elapsedNanos = System.nanoTime() - startNanos
    }

    /**
     * Returns the live list itself, so steps started later also appear in it.
     */
    fun getSteps(): List<Range2> = steps

    fun getElapsedNanos() = elapsedNanos

    private fun nextNumber(number: Int) = number + 1
}
