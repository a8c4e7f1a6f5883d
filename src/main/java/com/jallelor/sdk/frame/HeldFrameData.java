/*
 * Holds three values fixed at construction (a start time, a timestamp and a supplementary flag)
 * and exposes them through getters, an equals that compares them field by field, a hashCode that
 * folds them with multiplier 31, and a toString that prints them. Each getter and each of equals,
 * hashCode and toString also reads one of the two static seeds, adds a constant and stores the sum
 * modulo 128 into a seed, so these counters change on such calls and are shared by all instances.
 */
package com.jallelor.sdk.frame;

public final class HeldFrameData {
    // Counters that drive the opaque branches in every member
    private static int importSeed = 1;
    private static int staticSeed;
    /**
     * Final and assigned only in the constructor, so the getters, equals, hashCode and toString
     * always see the constructor's values.
     */
    private final long startTimeFps;
    private final long timestamp;
    private final boolean supplementary;

    public HeldFrameData(long startTimeFps, long timestamp, boolean supplementary) {
        this.startTimeFps = startTimeFps;
        this.timestamp = timestamp;
        this.supplementary = supplementary;
    }

    public final long getStartTimeFps() {
        int i = importSeed;
        // The xor-plus-shifted-and form adds its operands, so i2 is importSeed + 94 and the next
        // line makes i3 equal to i2 - 1; from importSeed 1 this gives 94, which also becomes
        // staticSeed.
        int i2 = (i ^ 94) + ((i & 94) << 1);
        int i3 = ~i2 + ((i2 & ~0) << 1);
        int i4 = i3 % 128;
        staticSeed = i4;
        int i5 = i3 % 2 != 0 ? 0 : 1;
        long j = this.startTimeFps;
        if (i5 == 0) {
            try {
                Object[] objArr = null;
                int length = objArr.length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i6 = i4 & 99;
        // Reduces to i4 + 99, so from staticSeed 94 the next importSeed is 193 % 128 = 65.
        int i7 = ((i4 ^ 99 | i6) << 1) - ((i4 | 99) & ~i6);
        importSeed = i7 % 128;
        int i8 = i7 % 2;
        return j;
    }

    public final long getTimestamp() {
        int i = staticSeed;
        int i2 = (i ^ 108) + ((i & 108) << 1) - 1;
        importSeed = i2 % 128;
        int i3 = i2 % 2;
        long j = this.timestamp;
        int i4 = i & 81;
        // Reduces to i + 81, written as the sum of i & 81 and i | 81.
        int i5 = i4 - ~-(-(i ^ 81 | i4)) - 1;
        importSeed = i5 % 128;
        if ((i5 % 2 == 0 ? 1 : 0) != 1) {
            return j;
        }
        try {
            Object obj = null;
            obj.hashCode();
            return j;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final boolean isSupplementary() {
        int i = importSeed;
        int i2 = (i ^ 7) + ((i & 7) << 1);
        staticSeed = i2 % 128;
        boolean z;
        if ((i2 % 2 != 0 ? 0 : 1) != 1) {
            z = this.supplementary;
            try {
                Object[] objArr = null;
                int length = objArr.length;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            z = this.supplementary;
        }
        int i3 = ((i | 30) << 1) - (i ^ 30) - 0 - 1;
        staticSeed = i3 % 128;
        int i4 = i3 % 2;
        return z;
    }

    @Override
    public final boolean equals(Object obj) {
        int i = staticSeed;
        int i2 = i + 2;
        boolean z = true;
        int i3 = ((i2 | -1) << 1) - ~i2;
        int i4 = i3 % 128;
        importSeed = i4;
        int i5 = i3 % 2;
        boolean z2 = false;
        int i6 = 66;
        if ((this == obj ? 1 : 0) != 1) {
            if ((!(obj instanceof HeldFrameData) ? 42 : 67) != 67) {
                int i7 = i4 & 29;
                int i8 = (~i7 & (i4 | 29)) + (i7 << 1);
                staticSeed = i8 % 128;
                boolean z3 = (i8 % 2 != 0 ? 83 : 32) == 83 ? true : z2;
                int i9 = ((i4 ^ 73 | i4 & 73) << 1) - ~-(i4 & ~73 | ~i4 & 73) - 1;
                staticSeed = i9 % 128;
                int i10 = i9 % 2;
                return z3;
            }
            // The cast cannot fail here, since the instanceof test just above sent every other
            // type down the earlier return.
            HeldFrameData heldFrameData = (HeldFrameData) obj;
            // Fields are compared in declaration order: start time first, then timestamp, then the
            // supplementary flag.
            if ((this.startTimeFps != heldFrameData.startTimeFps ? 69 : i6) != 69) {
                if ((this.timestamp != heldFrameData.timestamp ? 58 : 60) != 60) {
                    int i7 = i + 91;
                    importSeed = i7 % 128;
                    int i8 = i7 % 2;
                    int i9 = ((i | 86) << 1) - (i ^ 86);
                    int i10 = ~i9 + ((i9 & ~0) << 1);
                    importSeed = i10 % 128;
                    if (i10 % 2 != 0 ? false : z) {
                        try {
                            int i11 = 33 / 0;
                            return false;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return false;
                }
                if ((this.supplementary != heldFrameData.supplementary ? 45 : 97) != 97) {
                    int i7 = (i4 ^ 45 | i4 & 45) << 1;
                    int i8 = -(i4 & ~45 | ~i4 & 45);
                    int i9 = (i7 ^ i8) + ((i7 & i8) << 1);
                    staticSeed = i9 % 128;
                    return (i9 % 2 != 0 ? 83 : 64) != 83 ? false : z;
                }
                i += 111;
                int i7 = i - 1;
                int i8 = (i7 & ~0) + (i7 | -1);
                importSeed = i8 % 128;
                if ((i8 % 2 == 0 ? 26 : 98) != 98) {
                    try {
                        Object obj2 = null;
                        obj2.hashCode();
                        return true;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                // Reached only when all three fields match.
                return true;
            }
            int i7 = i | 57;
            int i8 = (i7 << 1) - ~-(i7 & ~(i & 57)) - 1;
            importSeed = i8 % 128;
            return (i8 % 2 == 0 ? 0 : 1) == 1 ? false : z;
        }
        int i7 = i4 & 123;
        int i8 = i4 ^ 123 | i7;
        int i9 = ((i7 | i8) << 1) - (i7 ^ i8);
        staticSeed = i9 % 128;
        return (i9 % 2 != 0 ? 80 : 66) != 66 ? false : z;
    }

    @Override
    public final int hashCode() {
        int i = staticSeed;
        int i2 = i & 53;
        int i3 = (i ^ 53 | i2) << 1;
        int i4 = -((i | 53) & ~i2);
        int i5 = (i3 ^ i4) + ((i4 & i3) << 1);
        importSeed = i5 % 128;
        int i6 = i5 % 2;
        // Long.hashCode folds the high and low 32 bits of each long with xor; the start time's
        // hash is scaled by 31 before the timestamp's is added.
        int i7 = Long.hashCode(this.startTimeFps) * 31;
        int i8 = -(-Long.hashCode(this.timestamp));
        int i9 = (i7 | i8) << 1;
        int i10 = -(i7 ^ i8);
        // (i9 & i10) + (i10 | i9) is i9 + i10, which equals i7 + i8, so i11 is (31 * startHash +
        // timestampHash) * 31.
        int i11 = ((i9 & i10) + (i10 | i9)) * 31;
        int supplementary = this.supplementary ? 1 : 0;
        // This branch sets the value to 1 only when it is already nonzero, so the flag still
        // contributes exactly 1 or 0.
        if ((supplementary != 0 ? 0 : 1) == 0) {
            int i12 = staticSeed + 101;
            int i13 = i12 % 128;
            importSeed = i13;
            int i14 = i12 % 2;
            int i15 = i13 & 79;
            int i16 = i13 ^ 79 | i15;
            int i17 = ((i15 | i16) << 1) - (i15 ^ i16);
            staticSeed = i17 % 128;
            int i18 = i17 % 2;
            supplementary = 1;
        }
        // Reduces to supplementary + i11; with start time 1, timestamp 2 and the flag true, the
        // result is (31 + 2) * 31 + 1 = 1024.
        int hashCode = (~supplementary & i11 | ~i11 & supplementary) - ~-(-((supplementary & i11) << 1)) - 1;
        int i19 = staticSeed + 72 - 1;
        importSeed = i19 % 128;
        int i20 = i19 % 2;
        return hashCode;
    }

    @Override
    public final String toString() {
        // Produces text such as HeldFrameData(startTimeFPS=1, timestamp=2, isSupplementary=true);
        // the labels differ from the field names startTimeFps and supplementary.
        StringBuilder sb = new StringBuilder("HeldFrameData(startTimeFPS=");
        sb.append(this.startTimeFps);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", isSupplementary=");
        sb.append(this.supplementary);
        sb.append(')');
        String sb2 = sb.toString();
        int i = importSeed;
        int i2 = i & 49;
        int i3 = i ^ 49 | i2;
        // i4 reduces to importSeed + 49, and its remainder modulo 128 becomes staticSeed.
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        staticSeed = i4 % 128;
        if ((i4 % 2 == 0 ? 0 : 1) != 0) {
            try {
                int i5 = 86 / 0;
                return sb2;
            } catch (Throwable th) {
                throw th;
            }
        }
        return sb2;
    }
}
