package com.jallelor.sdk.utils

import android.util.Size

/**
 * Placement of an image fitted whole (aspect kept) and centred in a screen, as fractions of the
 * screen with y counted up from the bottom.
 */
object GeometryUtils {
    /** The fitted image's top and bottom edges. */
    @JvmStatic
    fun fitScale(image: Size, screen: Size): FloatArray {
        val height = fitted(image, screen)[1]
        return floatArrayOf(0.5f + height / 2, 0.5f - height / 2)
    }

    /** The fitted image's left and right edges. */
    @JvmStatic
    fun fitOffset(image: Size, screen: Size): FloatArray {
        val width = fitted(image, screen)[0]
        return floatArrayOf(0.5f - width / 2, 0.5f + width / 2)
    }

    /** Goes from [start] towards [end] by [fraction]. */
    @JvmStatic
    fun lerp(start: Float, fraction: Float, end: Float): Float = start + (end - start) * fraction

    // Width and height of the fitted image as fractions of the screen's.
    private fun fitted(image: Size, screen: Size): FloatArray {
        val scale = minOf(screen.width.toFloat() / image.width, screen.height.toFloat() / image.height)
        return floatArrayOf(image.width * scale / screen.width, image.height * scale / screen.height)
    }
}
