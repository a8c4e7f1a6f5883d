package com.jallelor.sdk.callbacks

/**
 * Passes a threshold and the window size to the shader program.
 */
internal class ThresholdFilter : GlUniforms() {

    private var window = floatArrayOf()

    fun loadThreshold(program: Int) {
        uniform1f(getUniformLocation(program, "threshold"), 1f)
        // setWindow must run first; the initial empty array makes window[0] throw.
        uniform2f(getUniformLocation(program, "uWindow"), window[0], window[1])
    }

    fun setWindow(width: Int, height: Int) {
        window = floatArrayOf(width.toFloat(), height.toFloat())
    }

    companion object
}
