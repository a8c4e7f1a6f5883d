/*
 * Provides a SigningSession with no usable key material: it reports an UNSUPPORTED cipher, exposes
 * a public key whose PEM and DER forms are empty, and returns empty signatures. It runs as a
 * BaseCoroutineScope on the given dispatcher, which defaults to Dispatchers.Default.
 */
package com.jallelor.sdk.frame

import android.content.Context
import com.jallelor.sdk.crypto.CipherKey
import com.jallelor.sdk.crypto.PublicKey
import com.jallelor.sdk.state.SigningSession
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class KeySession(
        @JvmField var context: Context,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), SigningSession {

    /**
     * Set once per session, so every read of cipher returns this same value.
     */
    private val cipherKey = CipherKey.UNSUPPORTED

    /**
     * Created once per session, so repeated publicKey reads return the same object.
     */
    private val key: PublicKey = DefaultPublicKey()

    override val cipher: CipherKey
        get() {
            return cipherKey
        }

    override val publicKey: PublicKey
        get() {
            return key
        }

    // Signing is not supported here, so the signature is always empty.
    override fun sign(data: ByteArray): ByteArray {
        return ByteArray(0)
    }


    // Key without any PEM or DER content.
    private class DefaultPublicKey : PublicKey {
        override val pem: String
            get() {
                return ""
            }

        override val der: ByteArray
            get() {
                return ByteArray(0)
            }
    }
}
