package com.jallelor.sdk.crypto

/** A public key as DER bytes and as PEM text. */
interface PublicKey {
    val pem: String
    val der: ByteArray
}
