package com.jallelor.sdk.utils

import android.util.Size

/**
 * Placement of the second size fitted whole (aspect kept) and centred in the first, as fractions
 * of the first with y counted up from the bottom.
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

    /** Where [value] lands when scaled by [scale] about [pivot]. */
    @JvmStatic
    fun lerp(value: Float, scale: Float, pivot: Float): Float = pivot + (value - pivot) * scale

    // Width and height of the second size fitted in the first, as fractions of the first.
    private fun fitted(image: Size, screen: Size): FloatArray {
        val scale = minOf(image.width.toFloat() / screen.width, image.height.toFloat() / screen.height)
        return floatArrayOf(screen.width * scale / image.width, screen.height * scale / image.height)
    }
}
