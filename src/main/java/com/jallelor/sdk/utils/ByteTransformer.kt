/*
 * Hashes bytes with SHA-256, getting a fresh MessageDigest instance on every call.
 */
package com.jallelor.sdk.utils

import java.security.MessageDigest

object ByteTransformer {
    /** The SHA-256 digest of [data]. */
    @JvmStatic
    @Throws(Exception::class)
    fun transform(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)
}
