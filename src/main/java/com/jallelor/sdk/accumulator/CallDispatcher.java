/*
 * Forwards load requests, each carrying the protected program value, to a FrameCallback given at
 * construction, while subclasses decide in dispatch which loads to run. Every load method,
 * getProgram and isDone also rewrite the two static counters sequence and phase, which all
 * instances share, mostly by adding a constant to one counter and reducing the sum modulo 128.
 * getProgram returns the stored program and isDone always returns false.
 */
package com.jallelor.sdk.accumulator;

import com.jallelor.sdk.callbacks.FrameCallback;

public abstract class CallDispatcher {
    /**
     * Static, so every dispatcher instance reads and advances the same value; it starts at 1.
     */
    private static int sequence = 1;
    /**
     * Also static and shared by all instances; it starts at 0 and is overwritten by nearly every
     * method.
     */
    private static int phase = 0;
    /**
     * Set once by the constructor and never null-checked, so a null callback makes the first load
     * call throw NullPointerException.
     */
    private FrameCallback delegate;
    /**
     * Never assigned in this class, so it keeps the int default of 0 until a subclass sets it; it
     * is passed unchanged to every delegate call.
     */
    protected int program;

    /**
     * Subclasses choose which load methods to call and in what order.
     */
    public abstract void dispatch();

    public CallDispatcher(FrameCallback frameCallback) {
        this.delegate = frameCallback;
    }

    /**
     * Each load method forwards the current program to the delegate and also rewrites the static
     * sequence and phase counters.
     */
    public final void loadLatestResolution() {
        int i = (sequence + 40) - 1;
        phase = i % 128;
        if (i % 2 != 0) {
            this.delegate.loadLatestResolution(this.program);
            int i2 = 99 / 0;
        } else {
            this.delegate.loadLatestResolution(this.program);
        }
        int i3 = sequence;
        int i4 = i3 & 75;
        // The masked expression equals sequence plus 75, so with sequence 1 phase becomes 76.
        int i5 = (((i3 | 75) & (~i4)) + (i4 << 1)) % 128;
        phase = i5;
        int i6 = i5 % 2;
    }

    public final void loadRadii() {
        // With sequence 1 this gives 58, so phase becomes 58 and then sequence becomes (58 + 11) %
        // 128 = 69.
        int i = (((sequence + 59) - 1) + 0) - 1;
        phase = i % 128;
        int i2 = i % 2;
        this.delegate.loadRadii(this.program);
        int i3 = (phase + 11) % 128;
        sequence = i3;
        int i4 = i3 % 2;
    }

    public final void loadTransform() {
        int i = phase;
        int i2 = i & 39;
        int i3 = (i | 39) & (~i2);
        int i4 = i2 << 1;
        // The bitwise steps add 39 to phase, so sequence becomes (phase + 39) % 128.
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
        sequence = i5 % 128;
        if (i5 % 2 != 0) {
            this.delegate.loadTransform(this.program);
        } else {
            this.delegate.loadTransform(this.program);
            throw null;
        }
        int i6 = phase;
        int i7 = i6 & 11;
        // This evaluates to phase plus 11.
        int i8 = (i7 - (~((i6 ^ 11) | i7))) - 1;
        sequence = i8 % 128;
        if (i8 % 2 == 0) {
            throw null;
        }
    }

    public final void loadBlurKernel() {
        int i = (sequence + 10) - 1;
        phase = i % 128;
        if (i % 2 != 0) {
            this.delegate.loadBlurKernel(this.program);
            int i2 = 91 / 0;
        } else {
            this.delegate.loadBlurKernel(this.program);
        }
    }

    public final void loadInnerBlurFactor() {
        int i = sequence + 5;
        phase = i % 128;
        int i2 = i % 2;
        this.delegate.loadInnerBlurFactor(this.program);
        int i3 = sequence;
        int i4 = i3 & 121;
        // The double negation leaves sequence OR 121, and the next line adds it to sequence AND
        // 121, giving sequence plus 121; sequence 10 gives 131, and phase becomes 3.
        int i5 = -(-((i3 ^ 121) | i4));
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        phase = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
    }

    public final void loadOval() {
        int i = phase + 21;
        sequence = i % 128;
        if (i % 2 != 0) {
            this.delegate.loadOval(this.program);
        } else {
            this.delegate.loadOval(this.program);
            throw null;
        }
        int i3 = sequence;
        int i4 = i3 & 71;
        int i5 = ((i3 | 71) & (~i4)) + (i4 << 1);
        phase = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
    }

    public final void loadBlendAlpha() {
        int i = phase;
        int i2 = (i | 45) << 1;
        int i3 = 45 ^ i;
        // Twice (phase OR 45) minus (phase XOR 45) equals phase plus 45.
        sequence = (i2 - i3) % 128;
        int i4 = i3 % 2;
        this.delegate.loadBlendAlpha(this.program);
        int i5 = (sequence + 65) % 128;
        phase = i5;
        if (i5 % 2 != 0) {
            int i6 = 69 / 0;
        }
    }

    public final void loadColors() {
        int i = sequence;
        // The subtracted term reduces to sequence XOR 9, so phase becomes (sequence + 9) % 128.
        int i2 = ((i | 9) << 1) - ((i ^ 9) | ((~9) & i));
        phase = i2 % 128;
        int i3 = i2 % 2;
        this.delegate.loadColors(this.program);
        int i4 = phase;
        int i5 = ((i4 ^ 46) + ((i4 & 46) << 1)) - 1;
        sequence = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 74 / 0;
        }
    }

    public final void loadResolution() {
        int i = (sequence + 4) - 1;
        phase = i % 128;
        if (i % 2 != 0) {
            this.delegate.loadResolution(this.program);
            int i2 = 2 / 0;
        } else {
            this.delegate.loadResolution(this.program);
        }
    }

    public final void loadThreshold() {
        int i = phase;
        int i2 = (i | 105) << 1;
        int i3 = 105 ^ i;
        int i4 = i2 - i3;
        sequence = i4 % 128;
        if ((i4 % 2 == 0 ? '0' : 'c') != '0') {
            this.delegate.loadThreshold(this.program);
        } else {
            this.delegate.loadThreshold(this.program);
            throw null;
        }
    }

    public final void loadActiveOval() {
        int i = (sequence + 55) - 1;
        // The shift-and-subtract reduces to i minus 1, so phase becomes (sequence + 53) % 128.
        phase = (((i | (-1)) << 1) - (~i)) % 128;
        this.delegate.loadActiveOval(this.program);
        int i2 = phase;
        int i3 = (i2 & 53) + (i2 | 53);
        sequence = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
    }

    public final void loadPoints() {
        int i = sequence;
        int i2 = i & 53;
        // This sums sequence AND 53 with sequence OR 53, which equals sequence plus 53.
        int i3 = (i2 - (~(-(-((i ^ 53) | i2))))) - 1;
        phase = i3 % 128;
        int i4 = i3 % 2;
        this.delegate.loadPoints(this.program);
        int i5 = phase;
        int i6 = ((i5 & 47) - (~(-(-(i5 | 47))))) - 1;
        sequence = i6 % 128;
        int i7 = i6 % 2;
    }

    public final void loadMask() {
        int i = sequence;
        // XOR plus twice the AND is ordinary addition, so phase becomes (sequence + 125) % 128.
        int i2 = (((i & (~125)) | ((~i) & 125)) - (~((i & 125) << 1))) - 1;
        phase = i2 % 128;
        if (i2 % 2 == 0) {
            this.delegate.loadMask(this.program);
        } else {
            this.delegate.loadMask(this.program);
            throw null;
        }
    }

    public final int getProgram() {
        int i = sequence;
        int i2 = ((i + 22) - 1) % 128;
        phase = i2;
        int i3 = i2 % 2;
        // The program is read before the counters change, and that value is returned.
        int i4 = this.program;
        // Uses the sequence value read earlier, so phase ends as (sequence + 5) % 128 and the
        // value stored just above is replaced.
        int i5 = (((i ^ 5) | (i & 5)) << 1) - ((i | 5) & (~(i & 5)));
        phase = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return i4;
    }

    public boolean isDone() {
        int i = sequence;
        int i2 = (((i ^ 87) | (i & 87)) << 1) - ((i | 87) & (~(i & 87)));
        phase = i2 % 128;
        int i3 = i2 % 2;
        // The AND plus the OR equals sequence plus 117, and this replaces the phase stored two
        // lines earlier; the result does not depend on either counter.
        int i4 = (i & 117) + (i | 117);
        phase = i4 % 128;
        int i5 = i4 % 2;
        return false;
    }
}
