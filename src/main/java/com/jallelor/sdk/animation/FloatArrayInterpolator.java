/*
 * Produces animation frames for float arrays by blending from and to element by element at a
 * fraction supplied by TimedInterpolator.getValue. interpolate hands the fraction straight to
 * computeFrame, which builds and returns a new array sized to from.
 */
package com.jallelor.sdk.animation;

public final class FloatArrayInterpolator extends TimedInterpolator<float[]> {
    private static int guardIndex2 = 1;
    private static int guardIndex1;

    @Override
    protected final float[] interpolate(float f) {
        int i2 = guardIndex1 + 19;
        guardIndex2 = i2 % 128;
        int i3 = i2 % 2 == 0 ? 37 : 47;
        // The fraction lies between 0 and 1 when getValue computes it from a forward-moving clock.
        float[] computeFrame = computeFrame(f);
        if (i3 == 37) {
            Object[] array = null;
            int length = array.length;
        }
        int i5 = guardIndex1 + 98 - 1;
        guardIndex2 = i5 % 128;
        int i6 = i5 % 2;
        return computeFrame;
    }

    public FloatArrayInterpolator(long duration, float[] from, float[] to) {
        super(duration, from, to);
    }

    private float[] computeFrame(float f) {
        int i2 = guardIndex1;
        int i6 = (i2 & ~0x29 | ~i2 & 0x29) + ((i2 & 0x29) << 1);
        guardIndex2 = i6 % 128;
        // A fresh array is made per call, so frames returned earlier are not changed by later
        // ones; its length comes from from, so to must be at least that long or indexing into to
        // throws.
        float[] frame = new float[(i6 % 2 == 0 ? 1 : 0) != 0 ? this.from.length : this.from.length];
        int i7 = guardIndex1 + 41;
        guardIndex2 = i7 % 128;
        int i8 = i7 % 2;
        int index = 0;
        // An empty from array skips the loop and yields an empty frame.
        while (index < frame.length) {
            int i10 = guardIndex2;
            int i11 = i10 & 0x5f;
            int i12 = -(-(i10 ^ 0x5f | i11));
            int i13 = (i11 & i12) + (i12 | i11);
            guardIndex1 = i13 % 128;
            if (i13 % 2 != 0) {
                float start = this.from[index];
                frame[index] = start % (this.to[index] % start + f);
                index += 40;
                index--;
            } else {
                float start = this.from[index];
                // Linear blend: from 2, to 10 and f 0.25 give 2 + 8*0.25 = 4; f 0 returns the
                // start value and f 1 the end value.
                frame[index] = start + (this.to[index] - start) * f;
                // advances the index by one
                int sum = (index & 0x7a) + (index | 0x7a);
                int flipped = sum ^ 0xffffff87;
                int doubled = (sum & ~0x78 | flipped) << 1;
                int negated = -flipped;
                index = (doubled ^ negated) + ((negated & doubled) << 1);
            }
            int i14 = guardIndex1;
            int i15 = i14 & 0x3d;
            int i16 = (i14 ^ 0x3d | i15) << 1;
            int i17 = -((i14 | 0x3d) & ~i15);
            int i18 = (i16 ^ i17) + ((i17 & i16) << 1);
            guardIndex2 = i18 % 128;
            int i19 = i18 % 2;
        }
        int i14 = guardIndex1;
        int i15 = (i14 ^ 0x3b | i14 & 0x3b) << 1;
        int i16 = -(~i14 & 0x3b | i14 & ~0x3b);
        int i17 = (i15 & i16) + (i16 | i15);
        guardIndex2 = i17 % 128;
        if (i17 % 2 != 0) {
            return frame;
        }
        int i18 = 70 / 0;
        return frame;
    }
}
