/*
 * Maps wall-clock time since recordStart to a fraction of a fixed duration and asks the subclass
 * to turn that fraction into a value between from and to. recordStart must be called before
 * getValue can animate; until then getValue returns from unchanged.
 */
package com.jallelor.sdk.animation;

public abstract class TimedInterpolator<T> {
    private static int guardIndex2 = 1;
    private static int guardIndex1;
    private final long duration;
    final T from;
    final T to;
    /**
     * -1 marks that recordStart has not run yet.
     */
    private long startTime = -1L;

    /**
     * Receives the elapsed fraction, capped at 1, and returns the value for that point.
     */
    protected abstract T interpolate(float f);

    TimedInterpolator(long duration, T from, T to) {
        this.duration = duration;
        this.from = from;
        this.to = to;
    }

    public final void recordStart() {
        int i2 = guardIndex1;
        int i3 = i2 & 0x47;
        int i4 = -(-(i2 ^ 0x47 | i3));
        int i5 = (i3 & i4) + (i4 | i3);
        guardIndex2 = i5 % 128;
        if (i5 % 2 != 0) {
            // Each call overwrites the start time, so calling again restarts the timing from now.
            this.startTime = System.currentTimeMillis();
        } else {
            this.startTime = System.currentTimeMillis();
            Object[] array = null;
            int length = array.length;
        }
    }

    public final T getValue() {
        int i2 = guardIndex2;
        int i3 = i2 & 0x61;
        int i4 = i3 - ~-(-(i2 ^ 0x61 | i3)) - 1;
        guardIndex1 = i4 % 128;
        int i5 = i4 % 2;
        long startTime = this.startTime;
        if (startTime == -1L) {
            int i6 = i2 & 0x23;
            int i7 = -(-(i2 ^ 0x23 | i6));
            int i8 = ((i6 | i7) << 1) - (i6 ^ i7);
            guardIndex1 = i8 % 128;
            T t;
            if (i8 % 2 != 0) {
                t = this.from;
                Object[] array = null;
                int length = array.length;
            } else {
                t = this.from;
            }
            int i9 = i2 & 0x21;
            int i10 = (i2 | 0x21) & ~i9;
            int i11 = i9 << 1;
            int i12 = (i10 ^ i11) + ((i10 & i11) << 1);
            guardIndex1 = i12 % 128;
            if (i12 % 2 == 0) {
                return t;
            }
            Object obj = null;
            obj.hashCode();
            return t;
        }
        // With duration 1000 and 250 ms elapsed the fraction is 0.25; after 1500 ms Math.min caps
        // elapsed at 1000, giving 1.0, so the animation holds its end value.
        T interpolate = interpolate((float) Math.min(System.currentTimeMillis() - this.startTime, this.duration) / this.duration);
        int i13 = guardIndex1;
        int i14 = i13 & 0x59;
        int i15 = ((i13 ^ 0x59 | i14) << 1) - ((i13 | 0x59) & ~i14);
        guardIndex2 = i15 % 128;
        if (i15 % 2 == 0) {
            Object[] array = null;
            int length = array.length;
            return interpolate;
        }
        return interpolate;
    }
}
