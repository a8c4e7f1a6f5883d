package com.jallelor.sdk.crypto;

/**
 * The kind of the device signing key, with the numeric code reported in the start packet.
 */
public enum CipherKey {
    UNSUPPORTED(0),
    EC(1);

    private final int code;

    CipherKey(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
