/*
 * Feeds a shader two points: p, a fixed point from setPoint, and q, taken from a spring controller
 * whenever applyPoints runs. The start, restart and start-time calls pass straight through to that
 * controller.
 */
package com.jallelor.sdk.callbacks

import com.jallelor.sdk.animation.AnimationController

class ShapeAnimator : GlUniforms() {

    private val points = floatArrayOf(0f, 0f)
    private val spring = AnimationController(defaultTolerance, defaultLimit)

    fun setPoint(x: Float, y: Float) {
        points[0] = x
        points[1] = y
    }

    fun startSpring() {
        spring.start()
    }

    fun restartSpring() {
        spring.restart()
    }

    fun setStartMillis(millis: Long) {
        spring.setStartMillis(millis)
    }

    /**
     * q holds the controller's values at the moment of this call.
     */
    fun applyPoints(program: Int) {
        val currentValues = spring.getCurrentValues()
        uniform2f(getUniformLocation(program, "p"), points[0], points[1])
        uniform2f(getUniformLocation(program, "q"), currentValues[0], currentValues[1])
    }

    companion object {
        private val defaultTolerance = floatArrayOf(0.1f, 0.1f)
        private val defaultLimit = floatArrayOf(3.0f, 3.0f)
    }
}
