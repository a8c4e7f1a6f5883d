/*
 * Uploads a blend factor, 0.75 unless changed, as the blendAlpha uniform of a GL program.
 */
package com.jallelor.sdk.callbacks

internal class ZoomController : GlUniforms() {

    private var blendAlpha = 0.75f

    fun applyBlend(program: Int) {
        uniform1f(getUniformLocation(program, "blendAlpha"), blendAlpha)
    }

    /**
     * The new value reaches the shader only at the next applyBlend call.
     */
    fun setBlendAlpha(blendAlpha: Float) {
        this.blendAlpha = blendAlpha
    }


    companion object
}
