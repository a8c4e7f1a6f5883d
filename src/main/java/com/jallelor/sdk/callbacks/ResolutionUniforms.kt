/*
 * Stores a render target size and uploads it to a shader's iResolution vec3 as width, height and
 * 1.0.
 */
package com.jallelor.sdk.callbacks

import android.util.Size

internal class ResolutionUniforms : GlUniforms() {

    fun setResolutionUniform(shaderProgram: Int) {
        uniform3f(
            getUniformLocation(shaderProgram, "iResolution"),
            size.width.toFloat(),
            size.height.toFloat(),
            1.0F
        )
    }

    fun setSize(width: Int, height: Int) {
        size = Size(width, height)
    }

    /**
     * Calling setResolutionUniform before setSize throws, because this lateinit field is still
     * unset.
     */
    private lateinit var size: Size

    companion object
}
