package com.jallelor.sdk.callbacks

import kotlin.math.pow
import kotlin.math.sqrt

internal class Timer2 : GlUniforms() {

    @JvmField var scale = 1f
    @JvmField var radius = 1f

    fun setRadii(program: Int) {
        // scale is sent as innerRadius, radius as outerRadius.
        uniform1f(getUniformLocation(program, "innerRadius"), scale)
        uniform1f(getUniformLocation(program, "outerRadius"), radius)
    }

    fun computeRadii(viewWidth: Int, viewHeight: Int) {
        // Width 1080 gives 1080 / 0.75 / 2 = 720; the result is a Float.
        scale = viewWidth/MAX_SPAN/2
        // half the diagonal of the view
        radius = sqrt((viewWidth/2f).toDouble().pow(2.0)+(viewHeight/2f).toDouble().pow(2.0)).toFloat()
    }

    companion object {
        private const val MAX_SPAN = 0.75f
    }
}
