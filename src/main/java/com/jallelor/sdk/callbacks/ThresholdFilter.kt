package com.jallelor.sdk.callbacks

/**
 * Passes a threshold and the window size to the shader program.
 */
internal class ThresholdFilter : GlUniforms() {

    private var points = floatArrayOf()

    fun renderThreshold(program: Int) {
        uniform1f(getUniformLocation(program, "threshold"), 1f)
        // setPoints must run first; the initial empty array makes points[0] throw.
        uniform2f(getUniformLocation(program, "uWindow"), points[0], points[1])
    }

    fun setPoints(width: Int, height: Int) {
        points = floatArrayOf(width.toFloat(), height.toFloat())
    }

    companion object
}
