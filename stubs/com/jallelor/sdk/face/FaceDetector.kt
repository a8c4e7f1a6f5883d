package com.jallelor.sdk.face

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import com.jallelor.sdk.face.model.FaceFeature

/**
 * STAND-IN face detector: no served package finds faces on the JVM. detect() takes the face to be
 * the light region of the frame (a light face on a darker ground): the bounding box of the pixels
 * brighter than halfway between the frame's darkest and lightest grey levels, or no face when the
 * frame has too little contrast. The sample is the face width as a fraction of the frame width.
 */
class FaceDetector {

    fun detect(bitmap: Bitmap): FaceFeature? {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val grey = IntArray(pixels.size) {
            (Color.red(pixels[it]) * 299 + Color.green(pixels[it]) * 587 + Color.blue(pixels[it]) * 114) / 1000
        }
        val darkest = grey.minOrNull() ?: return null
        val lightest = grey.max()
        if (lightest - darkest < MIN_CONTRAST) return null
        val threshold = (darkest + lightest) / 2
        var left = width
        var top = height
        var right = -1
        var bottom = -1
        for (y in 0 until height) for (x in 0 until width) {
            if (grey[y * width + x] > threshold) {
                left = minOf(left, x)
                right = maxOf(right, x)
                top = minOf(top, y)
                bottom = maxOf(bottom, y)
            }
        }
        val bounds = RectF(left.toFloat(), top.toFloat(), (right + 1).toFloat(), (bottom + 1).toFloat())
        return FaceFeature(bounds, bounds.width().toDouble() / width)
    }

    private companion object {
        const val MIN_CONTRAST = 32
    }
}
