/*
 * Collects transformed copies of incoming byte chunks and, on the final chunk, combines the UTF-8
 * challenge with all collected chunks, transforms the result and passes it to a static method
 * resolved by reflection. The list persists across calls and nothing here clears it, so chunks
 * must arrive in order, ending with one final call. Transformer failures surface as SdkException.
 */
package com.jallelor.sdk.session2

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import com.jallelor.sdk.core.ReflectionCache
import com.jallelor.sdk.factory.SdkException
import com.jallelor.sdk.utils.ByteBufferUtils
import com.jallelor.sdk.utils.ByteTransformer
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

internal class ChunkedByteEncoder {

    private val chunks = mutableListOf<ByteArray>()
    var value = 0L

    /**
     * Adds a chunk to the list. If final, returns the chunk transformed together with the challenge and all collected chunks. Otherwise returns provided chunk unchanged.
     */
    @Throws(SdkException::class)
    fun encodeWithChunks(
        chunk: ByteArray,
        final: Boolean,
        challenge: String
    ): ByteArray {
        // The final chunk is also stored before combining, so it is part of the combined bytes; a
        // transform failure throws before anything is stored.
        chunks += chunk.transformed()

        if (!final) {
            // Non-final calls return the caller's own array, not the transformed copy.
            return chunk
        }

        val challengeBytes = challenge.toByteArray(StandardCharsets.UTF_8)
        val byteArray = ByteBufferUtils.combine(challengeBytes, chunks)
        val transformedBytes = byteArray.transformed()

        // The encoding method is resolved by reflection and cached on first use.
        val encoded = try {
            // A null entry means first use; the resolved Method is then stored under the same key,
            // so later calls skip class loading.
            var method = ReflectionCache.cache[-1027392999]
            if (method == null) {
                val minVolume = AudioTrack.getMinVolume()
                val threadTime = SystemClock.currentThreadTimeMillis()
                method = (ReflectionCache.loadClass(
                    31 - (Process.myPid() shr 22),
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                    (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 296
                ) as Class<*>).getMethod("int", ByteArray::class.java, ByteArray::class.java, String::class.java)
                ReflectionCache.cache[-1027392999] = method
            }
            (method as Method).invoke(null, chunk, transformedBytes, challenge) as ByteArray
        } catch (e: Throwable) {
            // Rethrows the wrapped cause, such as the invoked method's own exception, instead of
            // the reflective wrapper.
            throw e.cause ?: e
        }

        return encoded
    }

    /**
     * Throws [SdkException].
     */

    @Throws(SdkException::class)
    private fun ByteArray.transformed(): ByteArray = try {
        ByteTransformer.transform(this)
    } catch (e: Exception) {
        throw SdkException(e)
    }

}
