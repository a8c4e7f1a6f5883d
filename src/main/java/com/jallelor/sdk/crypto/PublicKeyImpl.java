/*
 * Wraps a java.security.PublicKey and exposes it two ways: as the raw bytes from getEncoded, and
 * as PEM text. getPem builds on getDer, Base64-encoding those bytes between BEGIN and END PUBLIC
 * KEY lines. Both methods also update two static counters shared by all instances.
 */
package com.jallelor.sdk.crypto;

import com.jallelor.sdk.utils.Base64Encoder;

public class PublicKeyImpl implements PublicKey {
    // Counters driving the obfuscated control-flow checks.
    private static int flowCounter = 1;
    private static int flowSeed = 0;
    private final java.security.PublicKey publicKey;

    /**
     * Package-private, so only code in this package creates instances; the key is not
     * null-checked, and getDer dereferences it.
     */
    PublicKeyImpl(java.security.PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public byte[] getDer() {
        int seed = flowSeed;
        int next = (seed ^ 0x2f) + ((seed & 0x2f) << 1);
        flowCounter = next % 128;
        int parity = next % 2;
        byte[] encoded = this.publicKey.getEncoded();
        int seedAfter = flowSeed;
        int masked = seedAfter & 0x5b;
        int combined = -(-(seedAfter ^ 0x5b | masked));
        int nextAfter = (masked & combined) + (combined | masked);
        flowCounter = nextAfter % 128;
        int parityAfter = nextAfter % 2;
        return encoded;
    }

    @Override
    public String getPem() {
        // The header ends with a newline and the footer starts with one, so the result has no
        // trailing newline. The Base64 text is inserted between them exactly as Base64Encoder
        // returns it.
        StringBuilder builder = new StringBuilder("-----BEGIN PUBLIC KEY-----\n");
        builder.append(Base64Encoder.encode(getDer())).append("\n-----END PUBLIC KEY-----");
        String sb = builder.toString();
        int seed = flowSeed;
        int combined = seed | 0x61;
        int shifted = combined << 1;
        int negated = -(~(seed & 0x61) & combined);
        int next = (shifted ^ negated) + ((negated & shifted) << 1);
        flowCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 1) {
            try {
                ((Object) null).hashCode();
                return sb;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            return sb;
        }
    }
}
