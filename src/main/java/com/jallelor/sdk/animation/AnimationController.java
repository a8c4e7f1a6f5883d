/*
 * Drives a two-way animation between two float arrays by replacing its FloatArrayInterpolator on
 * each start or restart and then stamping that interpolator's start time. start runs from toValues
 * back to fromValues over 1000 ms. restart runs from fromValues to toValues over either 1200 ms or
 * a duration derived from the value last passed to setStartMillis. getCurrentValues samples
 * whichever interpolator was built last.
 */
package com.jallelor.sdk.animation;

public final class AnimationController {
    private static int guardIndex2 = 1;
    private static int guardIndex1;
    private final float[] fromValues;
    private FloatArrayInterpolator interpolator;
    private final long longDuration;
    private final long shortDuration;
    private final float[] toValues;
    /**
     * -1 means setStartMillis was never called; restart checks for it to choose its duration.
     */
    private long startMillis = -1L;

    public AnimationController(float[] fromValues, float[] toValues) {
        this.fromValues = fromValues;
        this.toValues = toValues;
        this.shortDuration = 1000L;
        this.longDuration = 1200L;
        // Before start or restart runs, this interpolator has no start time, so getCurrentValues
        // returns its from array, which is toValues.
        this.interpolator = new FloatArrayInterpolator(1000L, toValues, fromValues);
    }

    public final void start() {
        // The constructor takes (duration, from, to), so passing toValues first makes this run
        // from toValues to fromValues.
        this.interpolator = new FloatArrayInterpolator(this.shortDuration, this.toValues, this.fromValues);
        this.interpolator.recordStart();
        int i5 = guardIndex1;
        int i6 = ((i5 | 0x6a) << 1) - (i5 ^ 0x6a);
        int i7 = ~i6 + ((i6 & ~0) << 1);
        guardIndex2 = i7 % 128;
        int i8 = i7 % 2;
    }

    public final void restart() {
        int i2 = guardIndex1;
        int i3 = ((i2 | 0x38) << 1) - (i2 ^ 0x38) + 0 - 1;
        guardIndex2 = i3 % 128;
        int i4 = i3 % 2;
        long startMillis = this.startMillis;
        int i5;
        if (startMillis != -1L) {
            // Integer math truncates: 800 gives 800*15/80 = 150 ms, and any value below 6 gives 0.
            long duration = startMillis * 15L / 80L;
            this.interpolator = new FloatArrayInterpolator(duration, this.fromValues, this.toValues);
            i5 = guardIndex1 + 1;
            guardIndex2 = i5 % 128;
        } else {
            this.interpolator = new FloatArrayInterpolator(this.longDuration, this.fromValues, this.toValues);
            i5 = guardIndex2 + 101;
            guardIndex1 = i5 % 128;
        }
        int i6 = i5 % 2;
        this.interpolator.recordStart();
        int i7 = guardIndex2;
        int i8 = i7 & 0x1f;
        int i9 = i7 ^ 0x1f | i8;
        int i10 = ((i8 | i9) << 1) - (i9 ^ i8);
        guardIndex1 = i10 % 128;
        if (i10 % 2 == 0) {
            return;
        }
        int i11 = 82 / 0;
    }

    public final float[] getCurrentValues() {
        int i2 = guardIndex2 + 81;
        guardIndex1 = i2 % 128;
        int i3 = i2 % 2;
        float[] values = this.interpolator.getValue();
        int i4 = guardIndex2;
        int i5 = ((i4 | 0x3f) << 1) - (i4 ^ 0x3f);
        guardIndex1 = i5 % 128;
        int i6 = i5 % 2;
        return values;
    }

    public final void setStartMillis(long startMillis) {
        int i2 = guardIndex2;
        int i3 = ((i2 ^ 5 | i2 & 5) << 1) - (5 & ~i2 | i2 & ~5);
        guardIndex1 = i3 % 128;
        int i4 = i3 % 2;
        this.startMillis = startMillis;
        int i5 = i2 & 0x4b;
        int i6 = ~i5 & (i2 | 0x4b);
        int i7 = -(-(i5 << 1));
        int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
        guardIndex1 = i8 % 128;
        int i9 = i8 % 2;
    }
}
