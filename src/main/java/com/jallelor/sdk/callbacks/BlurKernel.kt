package com.jallelor.sdk.callbacks

import com.jallelor.sdk.frame.CaptureConfig.CaptureState

internal class BlurKernel : GlUniforms() {
    private val radius: Int = 3
    private val size: Int
    private val kernel: FloatArray
    private var blurXOffset: Float = -1.0f
    private var blurYOffset: Float = -1.0f
    @JvmField
    var innerBlurFactor: Float = 0.0f
    private var mode: CaptureState = CaptureState.CLEAR

    init {
        // Gives 7 for radius 3, so the kernel is 7×7 and holds 49 floats.
        size = (radius shl 1) or 1
        kernel = FloatArray(size * size)
        // Runs only after size and kernel are assigned, because computeKernel reads both.
        computeKernel()
    }

    fun loadParams(program: Int) {
        uniform1fv(getUniformLocation(program, "kernel"), kernel)
        uniform1f(getUniformLocation(program, "blurXOffset"), blurXOffset)
        uniform1f(getUniformLocation(program, "blurYOffset"), blurYOffset)
        // Pushes the whole kernel plus both offsets, while loadInnerBlurFactor alone refreshes
        // just the blur factor.
        loadInnerBlurFactor(program)
    }

    fun loadInnerBlurFactor(program: Int) {
        uniform1f(getUniformLocation(program, "innerHovalBlurFactor"), innerBlurFactor)
    }

    fun setOffsetsForSize(width: Int, height: Int) {
        // Integer division truncates before scaling: width 1080 gives 1080/480 = 2, so 5.0, and
        // any width below 480 gives 0.0.
        blurXOffset = (2.5f * (width / 480))
        blurYOffset = (2.5f * (height / 640))
    }

    fun isBlurMode(): Boolean {
        return mode === CaptureState.BLUR
    }

    fun setMode(mode: CaptureState) {
        this.mode = mode
        // Each mode change resets the factor, discarding any value set through setInnerBlurFactor.
        innerBlurFactor = when (mode) {
            CaptureState.CLEAR -> 0.0f
            CaptureState.BLUR -> 1.0f
        }
    }

    fun setInnerBlurFactor(blurFactor: Float) {
        // Outside BLUR mode the new factor is ignored, so the factor stays 0.0 while CLEAR.
        if (mode === CaptureState.BLUR) {
            innerBlurFactor = blurFactor
        }
    }

    private fun computeKernel() {
        val kernelPre = Array(size) { DoubleArray(size) }
        // Weights at or below 60% of the centre weight are dropped from the kernel
        val threshold = gaussianWeight(0, 0) * 0.6
        var sum = 0.0
        var h = -radius
        while (h <= radius) {
            var w = -radius
            while (w <= radius) {
                val candidate = gaussianWeight(h, w)
                // exp(-r²/18) exceeds 0.6 only for r² ≤ 9, so 29 of the 49 cells keep a weight and
                // the corners become 0.
                val weight: Double = if (candidate > threshold) {
                    candidate
                } else {
                    0.0
                }
                // Offsets h and w by radius so -3..3 maps to indices 0..6.
                kernelPre[h + radius][w + radius] = weight
                sum += weight
                w++
            }
            h++
        }
        if (size > 0) {
            var row = 0
            do {
                if (size > 0) {
                    var col = 0
                    do {
                        // Normalises so the kept weights sum to 1; sum is above zero because the
                        // centre weight always passes the threshold.
                        kernelPre[row][col] = kernelPre[row][col] / sum
                        // Flattens in row-major order, cell (row, col) landing at index size * row
                        // + col.
                        kernel[size * row + col] = kernelPre[row][col].toFloat()
                        col++
                    } while (col < size)
                }
                row++
            } while (row < size)
        }
    }

    // 2D Gaussian with sigma 3: exp(-(x^2 + y^2) / (2 * sigma^2)) / (2 * pi * sigma^2)
    private fun gaussianWeight(x: Int, y: Int): Double {
        val xRaised = x * x
        val yRaised = y * y
        val exponent = (-(xRaised + yRaised)).toDouble()
        // The constant divisor cancels once computeKernel normalises by the sum.
        return Math.pow(Math.E, exponent / 18.0) / 56.548667764616276
    }

    companion object
}
