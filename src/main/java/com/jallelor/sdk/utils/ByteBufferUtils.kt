package com.jallelor.sdk.utils

import java.io.ByteArrayOutputStream

object ByteBufferUtils {
    /** [first] followed by every array of [rest], in order, as one array. */
    @JvmStatic
    fun combine(first: ByteArray, rest: List<ByteArray>): ByteArray {
        val out = ByteArrayOutputStream(first.size + rest.sumOf { it.size })
        out.write(first)
        rest.forEach { out.write(it) }
        return out.toByteArray()
    }
}
