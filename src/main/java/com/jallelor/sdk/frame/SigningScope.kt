/*
 * Implements SigningSession on a coroutine scope that runs on Dispatchers.Default unless another
 * dispatcher is passed. It delegates to a KeyStoreManager obtained during construction, and the
 * cipher type is also fixed then; sign passes data straight to the manager.
 */
package com.jallelor.sdk.frame

import android.content.Context
import com.jallelor.sdk.crypto.CipherKey
import com.jallelor.sdk.crypto.CryptoException
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.crypto.PublicKey
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.state.SigningSession
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.LogTagUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class SigningScope(
    private val appContext: Context,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(dispatcher), SigningSession {

    /**
     * Declared before keyType and publicKey because property initializers run in order and both
     * read this manager. A CryptoException is logged and rethrown, so construction fails.
     */
    private val keyStoreManager = try {
        KeyStoreManager.getInstance(appContext)
    } catch (e: CryptoException) {
        e.printStackTrace()
        IPLog.error(LogTagUtils.tagOf(this), "Key Store Manager unavailable: ${e.localizedMessage}")
        throw e
    }

    /**
     * A null lookup result maps to CipherKey.UNSUPPORTED instead of failing construction.
     */
    private val keyType = KeyStoreManager.findCipherKey(keyStoreManager) ?: CipherKey.UNSUPPORTED

    /**
     * Read once at construction and returned without another key store lookup.
     */
    override val publicKey: PublicKey = keyStoreManager.publicKey

    override val cipher: CipherKey
        get() {
            return keyType
        }

    override fun sign(data: ByteArray): ByteArray {
        return keyStoreManager.signData(data)
    }
}
