/*
 * Computes two radii from the view size and uploads them as float uniforms to a GL program;
 * computeRadii must run first, or setRadii sends the default 1f values.
 */
package com.jallelor.sdk.callbacks

import kotlin.math.pow
import kotlin.math.sqrt

internal class Timer2 : GlUniforms() {

    @JvmField var innerRadius = 1f
    @JvmField var outerRadius = 1f

    fun setRadii(program: Int) {
        uniform1f(getUniformLocation(program, "innerRadius"), innerRadius)
        uniform1f(getUniformLocation(program, "outerRadius"), outerRadius)
    }

    fun computeRadii(viewWidth: Int, viewHeight: Int) {
        // A 300-pixel-wide view gives 300 / 0.75 / 2 = 200.
        innerRadius = viewWidth/MAX_SPAN/2
        // half the diagonal of the view
        outerRadius = sqrt((viewWidth/2f).toDouble().pow(2.0)+(viewHeight/2f).toDouble().pow(2.0)).toFloat()
    }

    companion object {
        private const val MAX_SPAN = 0.75f
    }
}
