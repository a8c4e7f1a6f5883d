package com.jallelor.sdk.utils

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Sharpness of a bitmap: the variance of the 4-neighbour Laplacian of its luminance, taken at one
 * fixed size so that the bitmap's own size (a smaller face box has more edge per pixel) does not
 * raise its score. A blurred image scores lower than a sharp one; a bitmap under 3x3 pixels scores 0.
 */
class ScoreCalculator {
    fun computeScore(image: Bitmap): Double {
        if (image.width < 3 || image.height < 3) return 0.0
        val bitmap = Bitmap.createScaledBitmap(image, SIZE, SIZE, true)
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val luma = DoubleArray(pixels.size) {
            val c = pixels[it]
            0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
        }
        var sum = 0.0
        var sumSquares = 0.0
        var count = 0
        for (y in 1 until height - 1) {
            for (x in 1 until width - 1) {
                val i = y * width + x
                val laplacian = luma[i - 1] + luma[i + 1] + luma[i - width] + luma[i + width] - 4 * luma[i]
                sum += laplacian
                sumSquares += laplacian * laplacian
                count++
            }
        }
        val mean = sum / count
        return sumSquares / count - mean * mean
    }

    private companion object {
        const val SIZE = 64
    }
}
