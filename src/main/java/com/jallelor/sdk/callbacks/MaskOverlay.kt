/*
 * Stores mask parameters for a GL shader and uploads them as uniforms. updateLayout fits the image
 * into the view, and setZoom turns the fitted vertical edges into the visible window. setMaskColor
 * and the corner-radius animation add color and rounding. Setters only store values, which reach
 * the shader on the next applyParams call.
 */
package com.jallelor.sdk.callbacks

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.utils.GeometryUtils

class MaskOverlay : GlUniforms() {

    /**
     * These defaults span the whole unit range until updateLayout and setZoom replace them.
     */
    private var imageTop = 1f
    private var imageBottom = 0f
    private var imageLeft = 1f
    private var imageRight = 0f

    private var fittedTop = 1f
    private var fittedBottom = 0f
    private var cornerRadius = 0f

    private var maskColor = floatArrayOf(0f, 0f, 0f, 1f)

    fun applyParams(program: Int) {
        uniform1f(getUniformLocation(program, "imageTop"), imageTop)
        uniform1f(getUniformLocation(program, "imageBottom"), imageBottom)
        uniform1f(getUniformLocation(program, "imageLeft"), imageLeft)
        uniform1f(getUniformLocation(program, "imageRight"), imageRight)
        uniform1f(getUniformLocation(program, "cornerRadius"), cornerRadius)

        uniform4f(getUniformLocation(program, "maskColor"), maskColor[0], maskColor[1], maskColor[2], maskColor[3])
    }

    fun updateLayout(viewWidth: Int, viewHeight: Int, imageWidth: Int, imageHeight: Int) {
        val topBottom = GeometryUtils.fittedTopBottom(Size(viewWidth, viewHeight), Size(imageWidth, imageHeight))
        val leftRight = GeometryUtils.fittedLeftRight(Size(viewWidth, viewHeight), Size(imageWidth, imageHeight))

        fittedTop = topBottom[0]
        fittedBottom = topBottom[1]
        imageLeft = leftRight[0]
        imageRight = leftRight[1]
    }

    /**
     * Call updateLayout first, because this scales fittedTop and fittedBottom. The result is
     * mirrored about 0.5 and keeps the tighter edge: top 0.8, bottom 0.3 gives 0.3 to 0.7, and top
     * 0.9, bottom 0.05 gives 0.1 to 0.9.
     */
    fun setZoom(scale: Float, pivotY: Float) {
        val top = GeometryUtils.scaleAbout(fittedTop, scale, pivotY)
        val bottom = GeometryUtils.scaleAbout(fittedBottom, scale, pivotY)

        imageTop = top
        imageBottom = bottom

        when {
            // Both edges outside the unit range: show the full image
            top >= 1f && bottom <= 0f -> {
                imageTop = 1f
                imageBottom = 0f
            }
            top < 1f && bottom > 0f && 1 - top <= bottom -> imageTop = 1 - bottom
            top < 1f -> imageBottom = 1 - top
            else -> imageTop = 1 - bottom
        }
    }

    /**
     * The given color's alpha is dropped, so the mask is always opaque.
     */
    fun setMaskColor(color: Int) {
        maskColor = floatArrayOf(
            Color.red(color)/255f,
            Color.green(color)/255f,
            Color.blue(color)/255f,
            1f
        )
    }

    /**
     * The radius goes from 0 to 0.1 over 400 ms. The start is posted to the main looper so the
     * animator runs on a Looper thread whichever thread calls this.
     */
    fun startAnimation() {
        val animator = ValueAnimator.ofFloat(0f, 0.1f)
        animator.duration = 400L
        animator.addUpdateListener {
            this@MaskOverlay.cornerRadius = it.animatedValue as Float
        }
        Handler(Looper.getMainLooper()).post { animator.start() }
    }

    companion object
}
