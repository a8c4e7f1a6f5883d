package com.jallelor.sdk.crypto;

/**
 * A key store or signing operation failed; the cause holds the provider's exception.
 */
public class CryptoException extends Exception {

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
