package com.jallelor.sdk.utils

import android.util.Base64

/**
 * Base64 text of bytes, and the small value helpers the frame and signal code share.
 */
object Base64Encoder {
    /** [data] as Base64 on one line, no line breaks. */
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    /** [value] held within 0..255, one colour channel. */
    @JvmStatic
    fun clamp(value: Int): Int = value.coerceIn(0, 255)

    /** [value], or [fallback] when it is null. */
    @JvmStatic
    fun <T : Any> orDefault(value: T?, fallback: T): T = value ?: fallback

    /** [value] held between [min] and [max]: the expressions' clamp(value, min, max). */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = Math.max(min, Math.min(max, value))
}
