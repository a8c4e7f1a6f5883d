package com.jallelor.sdk.utils

import android.util.Size

/**
 * Placement of the second size fitted whole (aspect kept) and centred in the first, as fractions
 * of the first with y counted up from the bottom.
 */
object GeometryUtils {
    /** The fitted image's top and bottom edges. */
    @JvmStatic
    fun fittedTopBottom(outer: Size, inner: Size): FloatArray {
        val height = fitted(outer, inner)[1]
        return floatArrayOf(0.5f + height / 2, 0.5f - height / 2)
    }

    /** The fitted image's left and right edges. */
    @JvmStatic
    fun fittedLeftRight(outer: Size, inner: Size): FloatArray {
        val width = fitted(outer, inner)[0]
        return floatArrayOf(0.5f - width / 2, 0.5f + width / 2)
    }

    /** Where [value] lands when scaled by [scale] about [pivot]. */
    @JvmStatic
    fun scaleAbout(value: Float, scale: Float, pivot: Float): Float = pivot + (value - pivot) * scale

    // Width and height of the second size fitted in the first, as fractions of the first.
    private fun fitted(outer: Size, inner: Size): FloatArray {
        val scale = minOf(outer.width.toFloat() / inner.width, outer.height.toFloat() / inner.height)
        return floatArrayOf(inner.width * scale / outer.width, inner.height * scale / outer.height)
    }
}
