package com.jallelor.sdk.utils

import android.graphics.Bitmap

object BitmapUtils {
    /**
     * The part of [bitmap] at ([x], [y]) of [width] by [height], cut to the bitmap's edges; null
     * when nothing of it lies inside the bitmap.
     */
    @JvmStatic
    fun cropBitmap(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Bitmap? {
        val left = x.coerceAtLeast(0)
        val top = y.coerceAtLeast(0)
        val right = (x + width).coerceAtMost(bitmap.width)
        val bottom = (y + height).coerceAtMost(bitmap.height)
        if (right <= left || bottom <= top) return null
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    }
}
