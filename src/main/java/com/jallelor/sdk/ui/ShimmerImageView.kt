/*
 * Shows an image with a sweeping light band over it while shimmer is on. startShimmer starts a
 * ValueAnimator; each frame rebuilds the paint's gradient shader and invalidates, and onDraw
 * multiplies that gradient over the image. The running flag gates both the drawing and the
 * restart, which fires two seconds after each sweep ends until stopShimmer clears it.
 */
package com.jallelor.sdk.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

class ShimmerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var running = false
    private val paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.LTGRAY
        // MULTIPLY darkens the image under the light gray and leaves it unchanged under the white
        // highlight.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }
    private val highlightColor = Color.WHITE
    private var baseColor = Color.LTGRAY
    private val animator by lazy { createAnimator() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is a third of the screen; the height follows a fixed aspect ratio
        val viewWidth = context.resources.displayMetrics.widthPixels / 3
        // For example, a 1080-pixel-wide screen gives 360 wide and 360 / 3.390625 ≈ 106.2,
        // truncated to 106 high.
        val viewHeight = (viewWidth / 3.390625f).toInt()
        setMeasuredDimension(viewWidth, viewHeight)
        (layoutParams as FrameLayout.LayoutParams).bottomMargin = viewHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Until the first animator update sets a shader, the overlay is drawn in the paint's plain
        // light gray.
        if (running) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
    }

    fun startShimmer() {
        if (running) return
        // Resets the delay that onAnimationEnd sets, so the first sweep after starting begins at
        // once.
        animator.startDelay = 0
        animator.start()
        running = true
    }

    fun stopShimmer() {
        running = false
        // The restart in onAnimationEnd checks running, which is cleared before this cancel.
        animator.cancel()
    }

    // Places a highlight band, a fifth of the width wide, at the given horizontal fraction
    private fun updateGradient(progress: Float) {
        paint.shader = LinearGradient(
            progress * width + 0f,
            height * 0.5f,
            progress * width + 0.2f * width,
            height * 0.5f,
            intArrayOf(baseColor, highlightColor, baseColor),
            null,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }

    private fun createAnimator(): ValueAnimator {
        // The range runs past 0..1 so the band, a fifth of the width, starts fully off the left
        // edge and ends off the right: with width 300, progress -0.2 spans x -60 to 0.
        return ValueAnimator.ofFloat(-0.2f, 1.2f).setDuration(2000).apply {
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { onAnimatorUpdate(it) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (running) {
                        // Adds a pause between sweeps; startShimmer sets it back to zero.
                        this@apply.startDelay = AUTO_START_DELAY_MS
                        this@apply.start()
                    }
                }
            })
        }
    }

    private fun onAnimatorUpdate(animator: ValueAnimator) {
        updateGradient(animator.animatedValue as Float)
    }

    companion object {
        private const val AUTO_START_DELAY_MS = 2000L
    }
}
