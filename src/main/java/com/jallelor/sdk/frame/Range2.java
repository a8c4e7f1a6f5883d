package com.jallelor.sdk.frame;

public final class Range2 {
    // Counters that drive the opaque branches in every member
    private static int importSeed = 1;
    private static int staticSeed;
    /**
     * Starts at 0, the int default, until updateMaxQueueSize receives a larger value.
     */
    private int maxQueueSize;
    private final int number;
    private int bestFrame;
    private int framesCaptured;

    public final int getNumber() {
        int i = staticSeed;
        // This reduces to staticSeed + 59; for example, 0 gives 59. Only the parity of the sum
        // chooses the branch.
        int i2 = ((i ^ 59 | i & 59) << 1) - ~-(~i & 59 | i & ~59) - 1;
        importSeed = i2 % 128;
        int number;
        if ((i2 % 2 == 0 ? 96 : 42) != 96) {
            number = this.number;
        } else {
            number = this.number;
            try {
                int i3 = 29 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return number;
    }

    public final int getBestFrame() {
        int i = staticSeed;
        int i2 = (i ^ 17) + ((i & 17) << 1);
        importSeed = i2 % 128;
        int i3 = i2 % 2;
        int bestFrame = this.bestFrame;
        int i4 = i & 99;
        int i5 = -(-(i ^ 99 | i4));
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        importSeed = i6 % 128;
        int i7 = i6 % 2;
        return bestFrame;
    }

    public final int getFramesCaptured() {
        int i = staticSeed;
        int i2 = i & ~41 | ~i & 41;
        int i3 = (i & 41) << 1;
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        importSeed = i4 % 128;
        int i5 = i4 % 2;
        int framesCaptured = this.framesCaptured;
        int i6 = i + 81;
        importSeed = i6 % 128;
        if ((i6 % 2 == 0 ? 0 : 41) != 0) {
            return framesCaptured;
        }
        try {
            Object obj = null;
            obj.hashCode();
            return framesCaptured;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * The best frame and the frames captured both begin at 1 and the largest queue size begins at
     * 0. The number is fixed here and nothing changes it later.
     */
    public Range2(int number) {
        this.number = number;
        this.bestFrame = 1;
        this.framesCaptured = 1;
    }

    public final int getMaxQueueSize() {
        int i = importSeed;
        int i2 = i & 79;
        int i3 = (~i2 & (i | 79)) - ~(i2 << 1) - 1;
        staticSeed = i3 % 128;
        int i4 = i3 % 2;
        int maxQueueSize = this.maxQueueSize;
        // i5 is importSeed + 110 and i6 is one less than that, so staticSeed ends as (importSeed +
        // 109) % 128.
        int i5 = (i & 110) + (i | 110);
        int i6 = ((i5 | -1) << 1) - ~i5;
        staticSeed = i6 % 128;
        int i7 = i6 % 2;
        return maxQueueSize;
    }

    /**
     * Stores the best frame and the frames captured as given, with no check against the number or
     * against each other.
     */
    public final void setFrames(int bestFrame, int framesCaptured) {
        int i3 = staticSeed;
        int i4 = i3 & 109;
        int i5 = i3 | 109;
        int i6 = (i4 & i5) + (i5 | i4);
        int i7 = i6 % 128;
        importSeed = i7;
        int i8 = i6 % 2;
        this.bestFrame = bestFrame;
        this.framesCaptured = framesCaptured;
        int i9 = (i7 & 77) + (i7 | 77);
        staticSeed = i9 % 128;
        if ((i9 % 2 != 0 ? 21 : 78) != 21) {
            return;
        }
        try {
            Object[] objArr = null;
            int length = objArr.length;
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void updateMaxQueueSize(int queueSize) {
        int i2 = importSeed;
        int i3 = i2 & 35;
        int i4 = i2 ^ 35 | i3;
        int i5 = 1;
        int i6 = (i3 ^ i4) + ((i4 & i3) << 1);
        int i7 = i6 % 128;
        staticSeed = i7;
        int i8 = i6 % 2;
        // The largest queue size only ever grows, because this method is its only writer. With it
        // at 5, updateMaxQueueSize(3) keeps 5 and updateMaxQueueSize(8) stores 8.
        if ((queueSize > this.maxQueueSize ? 1 : 0) == 1) {
            int i9 = i7 + 26 - 1;
            importSeed = i9 % 128;
            int i10 = i9 % 2;
            this.maxQueueSize = queueSize;
            int i11 = (i7 & ~65 | ~i7 & 65) + ((i7 & 65) << 1);
            importSeed = i11 % 128;
            int i12 = i11 % 2;
        }
        int i13 = importSeed;
        int i14 = (i13 & ~73 | ~i13 & 73) + ((i13 & 73) << 1);
        staticSeed = i14 % 128;
        if ((i14 % 2 == 0 ? 0 : i5) != 0) {
            try {
                int i15 = 90 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
