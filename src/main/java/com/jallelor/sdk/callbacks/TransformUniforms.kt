/*
 * Uploads a PreviewScaler's scale and offset values as four float uniforms of a shader program.
 */
package com.jallelor.sdk.callbacks

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.preview.PreviewScaler

internal class TransformUniforms : GlUniforms() {

    val scaleX: Float get() = transform.scaleX

    val offsetY: Float get() = transform.offsetY

    fun setScale(viewHeight: Int, imageHeight: Int) {
        transform.setAspectScale(viewHeight, imageHeight)
    }

    fun applyBounds(bounds: Rect, imageSize: Size) {
        transform.animateToFit(bounds, imageSize)
    }

    /**
     * Locations are looked up by name in the given program on every call, and the values sent are
     * whatever setScale or applyBounds last left in the scaler.
     */
    fun putUniforms(shaderProgram: Int) {
        uniform1f(getUniformLocation(shaderProgram, "scaleX"), transform.scaleX)
        uniform1f(getUniformLocation(shaderProgram, "scaleY"), transform.scaleY)
        uniform1f(getUniformLocation(shaderProgram, "offsetX"), transform.offsetX)
        uniform1f(getUniformLocation(shaderProgram, "offsetY"), transform.offsetY)
    }

    /**
     * The only state here; setScale and applyBounds change it, and putUniforms and the getters
     * read it.
     */
    private val transform = PreviewScaler()

    companion object
}
