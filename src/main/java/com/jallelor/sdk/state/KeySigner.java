package com.jallelor.sdk.state;

import com.jallelor.sdk.crypto.PublicKey;

/**
 * Pairs a public key with signing over raw byte arrays.
 */
public interface KeySigner {
    PublicKey getPublicKey();

    byte[] sign(byte[] data);
}
