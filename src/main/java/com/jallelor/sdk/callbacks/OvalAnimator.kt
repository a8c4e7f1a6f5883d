package com.jallelor.sdk.callbacks

import kotlin.math.min

class OvalAnimator : GlUniforms() {
    private var progress = 0f
    private var targetValue = 0.9f
    private var lastFrameTime = 0L
    private var elapsedSeconds = 0f
    private var offset = floatArrayOf(0f, 0f)
    private var viewWidth = 0
    private var viewHeight = 0
    private var size = floatArrayOf(0f, 0f)
    private var relativeWidth = 0f
    @JvmField
    var active = false
    @JvmField
    var startTime: Long = 1L

    companion object

    private fun recomputeLayout() {
        val sum = targetValue + progress
        // Layout is keyed on this sum, so a call with an unchanged sum keeps the previous size and
        // offset; setViewSize clears the key.
        if (sum == relativeWidth) {
            return
        }
        relativeWidth = sum

        val canvasRatio = viewWidth.toFloat() / viewHeight.toFloat()

        // Portrait views size the 3:4 oval by width, landscape views by height
        if (canvasRatio <= 1) {
            size[0] = viewWidth * relativeWidth
            // Height is width divided by 3/4, e.g. width 1080 at relativeWidth 0.9 gives 972 by
            // 1296.
            size[1] = size[0] / ((3f) / (4f))
        } else {
            size[1] = viewHeight * relativeWidth
            size[0] = size[1] * ((3f) / (4f))
        }

        // Offsets are the oval's top-left corner as a fraction of the view that centres it, e.g.
        // (1920/2 - 1296/2) / 1920 = 0.1625.
        offset[1] = ((viewHeight / 2f - size[1] / 2f) / viewHeight)
        offset[0] = ((viewWidth / 2f - size[0] / 2f) / viewWidth)
    }

    fun setTargetValue(targetValue: Float) {
        this.targetValue = targetValue
    }

    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // A new view size needs a new layout even when the sum is unchanged.
        relativeWidth = Float.NaN
        recomputeLayout()
    }

    fun setActive(active: Boolean) {
        // Only an inactive-to-active change restarts the clock.
        if (this.active != active && active) {
            startTime = System.currentTimeMillis()
            lastFrameTime = 0L
            elapsedSeconds = 0f
        }
        this.active = active
    }

    fun isActive(): Boolean {
        return this.active
    }

    fun loadConfig(program: Int) {
        uniform2f(getUniformLocation(program, "hovalSize"), size[0], size[1])
        uniform2f(getUniformLocation(program, "hovalOffset"), offset[0], offset[1])
        uniform1f(getUniformLocation(program, "hovalRelativeWidth"), relativeWidth)
        uniform1f(getUniformLocation(program, "animationDuration"), 0.6f)
    }

    private fun updateElapsed() {
        if (this.active) {
            val currentTime = System.currentTimeMillis()
            val elapsed = (currentTime - startTime) / 1000f
            // The first frame time is recorded once per activation
            if (lastFrameTime == 0L) {
                lastFrameTime = currentTime
            }
            // This reduces to the seconds since lastFrameTime.
            elapsedSeconds = elapsed - (lastFrameTime - startTime) / 1000f
        }
    }


    private fun computeProgress(): Float {
        // Capping at 0.5 limits relativeWidth to between targetValue and targetValue + 0.5.
        return min(elapsedSeconds, 0.5f)
    }

    fun update() {
        updateElapsed()
        val newProgress = computeProgress()
        val shouldUpdate = newProgress != progress
        if (shouldUpdate) {
            progress = newProgress
            recomputeLayout()
        }
    }
}
