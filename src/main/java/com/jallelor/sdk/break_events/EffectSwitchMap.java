/*
 * Builds two tables once, at class load, that map enum ordinals to small case numbers:
 * themeStyleMap for CaptureConfig.ThemeStyle and effectMap for Effects.Effect. Each entry is set
 * in its own try, so a constant that is missing at run time raises NoSuchFieldError and leaves
 * only that slot at 0. Next to each entry, the two static counters are stepped, but the tables
 * never read them.
 */
package com.jallelor.sdk.break_events;

import com.jallelor.sdk.frame.CaptureConfig;

// Ordinal lookup tables for switches over ThemeStyle and Effect
final class EffectSwitchMap {
    static final int[] themeStyleMap;
    private static int secondaryCounter;
    static final int[] effectMap;
    private static int primaryCounter;

    static {
        primaryCounter = 1;
        // Sized from values() so every ordinal is in range; constants not listed below keep the
        // default 0.
        themeStyleMap = new int[CaptureConfig.ThemeStyle.values().length];
        try {
            themeStyleMap[CaptureConfig.ThemeStyle.SHADED.ordinal()] = 1;
            int i = primaryCounter;
            // These three steps add 5 to i, as XOR plus twice the AND: with primaryCounter at 1,
            // i3 is 6.
            int i1 = i & ~5 | ~i & 5;
            int i2 = (i & 5) << 1;
            int i3 = (i1 & i2) + (i2 | i1);
            secondaryCounter = i3 % 128;
            int i4 = i3 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            themeStyleMap[CaptureConfig.ThemeStyle.VIBRANT.ordinal()] = 2;
            int i = primaryCounter;
            // AND plus OR equals i + 0x45, so 1 gives 70.
            int i1 = (i & 0x45) + (i | 0x45);
            secondaryCounter = i1 % 128;
            int i2 = i1 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            themeStyleMap[CaptureConfig.ThemeStyle.CLASSIC.ordinal()] = 3;
            int i = primaryCounter;
            int i1 = i & 0x13;
            int i2 = i ^ 0x13 | i1;
            // This sums (i & 0x13) and (i | 0x13), which is i + 19; 1 gives 20.
            int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
            secondaryCounter = i3 % 128;
            int i4 = i3 % 2;
        } catch (NoSuchFieldError e) {
        }
        effectMap = new int[Effects.Effect.values().length];
        try {
            effectMap[Effects.Effect.FLASHING_LITE.ordinal()] = 1;
            // secondaryCounter is 20 after the theme entries, so primaryCounter becomes 75.
            int i = secondaryCounter + 55;
            primaryCounter = i % 128;
            int i1 = i % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.COMPOSED_LITE.ordinal()] = 2;
            int i = primaryCounter;
            // Twice the OR minus the XOR is i + 0x41; 75 gives 140, and % 128 leaves 12.
            int i1 = ((i ^ 0x41 | i & 0x41) << 1) - (~i & 0x41 | i & ~0x41);
            secondaryCounter = i1 % 128;
            int i2 = i1 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.SOBEL_LITE.ordinal()] = 3;
            int i = secondaryCounter;
            int i1 = i & 7;
            int i2 = i1 + (i ^ 7 | i1);
            primaryCounter = i2 % 128;
            int i3 = i2 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.COLOR_ADJUSTMENT_LITE.ordinal()] = 4;
            int i = secondaryCounter;
            int i1 = i & 0x77;
            // This reads secondaryCounter (12), not the 19 just stored: 12 + 0x77 is 131, leaving
            // 3.
            int i2 = i1 + (i ^ 0x77 | i1);
            primaryCounter = i2 % 128;
            int i3 = i2 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.CROP.ordinal()] = 5;
            int i = primaryCounter + 72;
            // OR with all ones is -1, so this is -2 - ~i, that is i - 1: 3 + 72 - 1 gives 74.
            int i1 = ((i | 0xffffffff) << 1) - ~i;
            secondaryCounter = i1 % 128;
            int i2 = i1 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.BLUR_WITH_HOVAL.ordinal()] = 6;
            int i = secondaryCounter;
            // Subtracting ~x and then 1 adds x, so this is i + 63: 74 gives 137, leaving 9.
            int i1 = (i & 0x3f) - ~(i | 0x3f) - 1;
            primaryCounter = i1 % 128;
            int i2 = i1 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.VIGNETTE.ordinal()] = 7;
            int i = primaryCounter;
            int i1 = (i & 0x21) + (i | 0x21);
            secondaryCounter = i1 % 128;
            int i2 = i1 % 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            effectMap[Effects.Effect.ROUND_CORNERS_MASK.ordinal()] = 8;
            int i = secondaryCounter;
            int i1 = i & 0x61;
            // XOR plus twice the AND again gives i + 0x61: 9 + 33 is 42, then 42 + 97 is 139,
            // leaving 11.
            int i2 = ((i | 0x61) & ~i1) - ~(i1 << 1) - 1;
            primaryCounter = i2 % 128;
            int i3 = i2 % 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
