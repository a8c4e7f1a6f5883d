/*
 * Keeps a lens facing and frame index pair that bind stores and two getters return; each call also
 * rewrites the static opState and opCounter from one another.
 */
package com.jallelor.sdk.session2;

import com.jallelor.sdk.cameray.LensFacing;

public final class SessionHolder {

    private LensFacing lensFacing;
    private int frameIndex;

    // Call counters updated on every access; some parities deliberately dereference null.
    private static int opState = 1;
    private static int opCounter = 0;

    public final LensFacing getLensFacing() {
        int n = opState;
        int low = n & 1;
        // a works out to n + 1, but opCounter is overwritten below by d, which equals n + 87; from
        // opState 1, opCounter ends at 88.
        int a = ((n ^ 1 | low) << 1) - ~-(~low & (n | 1)) - 1;
        opCounter = a % 128;

        LensFacing result = lensFacing;

        int m = n | 87;
        int b = m << 1;
        int c = -(~(n & 87) & m);
        int d = ((b | c) << 1) - (c ^ b);
        opCounter = d % 128;

        return result;
    }

    public final int getFrameIndex() {
        int n = opState;
        int a = ((n ^ 75 | n & 75) << 1) - (~n & 75 | n & ~75);
        int b = a % 128;
        opCounter = b;

        int result = frameIndex;

        int c = b & 119;
        int d = -(-(b ^ 119 | c));
        // e equals b + 119; from opState 1, b is 76 and e is 195, so opState becomes 67 and the
        // odd e returns normally.
        int e = (c ^ d) + ((d & c) << 1);
        opState = e % 128;

        if (e % 2 != 0) {
            return result;
        }
        Object none = null;
        none.hashCode();
        return result;
    }

    /**
     * Both branches assign lensFacing and frameIndex before any other work, so the pair is always
     * stored as passed.
     */
    public final void bind(LensFacing lensFacing, int index) {
        int n = opCounter;
        int a = n & 51;
        int b = (n ^ 51 | a) << 1;
        int c = -((n | 51) & ~a);
        // d equals n + 51; from opCounter 0, d is 51, which is odd, so the pair is stored, opState
        // becomes 51 and opCounter becomes 42.
        int d = ((b | c) << 1) - (c ^ b);
        int e = d % 128;
        opState = e;

        if (d % 2 == 0) {
            this.lensFacing = lensFacing;
            this.frameIndex = index;
            Object[] none = null;
            int length = none.length;
        } else {
            this.lensFacing = lensFacing;
            this.frameIndex = index;
        }

        int f = (e ^ 119) + ((e & 119) << 1);
        opCounter = f % 128;
    }
}
