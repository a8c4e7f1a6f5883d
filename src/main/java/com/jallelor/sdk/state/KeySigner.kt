/*
 * Exposes a public key and returns signed bytes for given data.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.crypto.PublicKey

interface KeySigner {
    val publicKey: PublicKey

    fun sign(data: ByteArray): ByteArray
}
