/*
 * Picks a camera auto-exposure target FPS range from the ranges a camera reports. chooseFpsRange
 * reads the available ranges and asks pickFpsScale for a 30 fps target in the units those ranges
 * appear to use. It then hands both to findClosestRange, which scans the array once for an exact
 * or nearest upper bound. All three methods also rewrite the two static counters, so calls from
 * several threads share that state without synchronization.
 */
package com.jallelor.sdk.cameray;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

public final class FpsRangeSelector {
    /**
     * Shared counters that every method rewrites through % 128 arithmetic; the parity of the
     * values selects between branches in each method.
     */
    private static int seed = 1;
    private static int rotationIndex;

    /**
     * Needs a non-empty range array, because the scale is judged from the lower bound of the first
     * range only, so an empty array throws before any search. For example, a first range of
     * [15000, 30000] gives a target of 30000, and the search then looks for an upper bound of
     * 30000.
     */
    static Range<Integer> chooseFpsRange(CameraCharacteristics cameraCharacteristics) {
        int state = seed + 34 - 1;
        rotationIndex = state % 128;
        int parity = state % 2;
        Range<Integer>[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range<Integer> range = findClosestRange(ranges, pickFpsScale(ranges[0].getLower().intValue(), 30));
        int current = rotationIndex;
        int next = (current & 0x3f) - ~-(-(current | 0x3f)) - 1;
        seed = next % 128;
        int nextParity = next % 2;
        return range;
    }

    // Returns the range whose upper bound equals the target, otherwise the closest one, preferring ranges below the target.
    private static Range<Integer> findClosestRange(Range<Integer>[] ranges, int target) {
        int state = seed;
        int next = (state & 0x47) + (state | 0x47);
        int index = next % 128;
        rotationIndex = index;
        int parity = next % 2;
        int length = ranges.length;
        int step = (index & 0x40) + (index | 0x40);
        int afterStep = (step & ~0) + (step | 0xffffffff);
        seed = afterStep % 128;
        int stepParity = afterStep % 2;
        // This holds the best range so far; it stays null only when the array is empty, and that
        // null is then returned.
        Range<Integer> range = null;
        int position = 0;
        while (position < length) {
            int counter = rotationIndex;
            int loopState = (counter & 0x79) + (counter | 0x79);
            seed = loopState % 128;
            Range<Integer> candidate;
            // An upper bound equal to the target ends the scan at once, so the earliest exact
            // match wins over any later one.
            matched: {
                if (loopState % 2 == 0) {
                    candidate = ranges[position];
                    int upper = candidate.getUpper().intValue();
                    int trap = 79 / 0;
                    boolean differs = upper != target;
                    if (differs) {
                        break matched;
                    }
                } else {
                    candidate = ranges[position];
                    if (candidate.getUpper().intValue() != target) {
                        break matched;
                    }
                }
                int current = rotationIndex;
                int combined = current | 0x1b;
                int shifted = combined << 1;
                int negated = -(~(current & 0x1b) & combined);
                int sum = (shifted ^ negated) + ((negated & shifted) << 1);
                seed = sum % 128;
                int sumParity = sum % 2;
                return candidate;
            }
            closest: {
                // The first non-matching candidate is taken unconditionally in the else branch, so
                // later comparisons always have a held range to measure against.
                if (range != null) {
                    // A range above the target never displaces one below it: with a target of 30,
                    // a held [24,24] survives a later [60,60].
                    if (candidate.getUpper().intValue() > target) {
                        int current = seed;
                        int low = current & 0x29;
                        int high = (current | 0x29) & ~low;
                        int doubled = -(-(low << 1));
                        int sum = ((high | doubled) << 1) - (high ^ doubled);
                        rotationIndex = sum % 128;
                        int sumParity = sum % 2;
                        if (range.getUpper().intValue() < target) {
                            break closest;
                        }
                    }
                    // In the other direction, a below-target candidate always replaces an
                    // above-target holder, so scanning [60,60] and then [24,24] ends on [24,24].
                    if (candidate.getUpper().intValue() < target) {
                        int current = rotationIndex;
                        int doubled = (current ^ 0x5f | current & 0x5f) << 1;
                        int negated = -(~current & 0x5f | current & ~0x5f);
                        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                        seed = sum % 128;
                        int sumParity = sum % 2;
                        if (range.getUpper().intValue() > target) {
                            int inner = rotationIndex;
                            int shifted = inner + 96;
                            int result = ((shifted | 0xffffffff) << 1) - ~shifted;
                            seed = result % 128;
                            if (result % 2 == 0) {
                                int trap = ((Object[]) null).length;
                            }
                            int mixed = ((inner | 0x7e) << 1) - (inner ^ 0x7e);
                            int adjusted = ((mixed | 0xffffffff) << 1) - ~mixed;
                            seed = adjusted % 128;
                            int adjustedParity = adjusted % 2;
                            range = candidate;
                            break closest;
                        }
                    }
                    // Reached when both ranges sit on the same side of the target; the strictly
                    // nearer upper bound wins and ties keep the earlier range. Trace with target
                    // 30 and ranges [15,15], [24,24]: 15 is held first, then |30-24|=6 <
                    // |30-15|=15, so [24,24] replaces it.
                    if (Math.abs(target - candidate.getUpper().intValue()) < Math.abs(target - range.getUpper().intValue())) {
                        int current = seed;
                        int doubled = (current ^ 0x71 | current & 0x71) << 1;
                        int negated = -(current & ~0x71 | ~current & 0x71);
                        int sum = ((doubled | negated) << 1) - (doubled ^ negated);
                        rotationIndex = sum % 128;
                        int sumParity = sum % 2;
                        int result = (0x65 & ~current | current & ~0x65) + ((current & 0x65) << 1);
                        rotationIndex = result % 128;
                        int resultParity = result % 2;
                        range = candidate;
                    }
                } else {
                    int current = rotationIndex;
                    int sum = ((current ^ 7 | current & 7) << 1) - (current & ~7 | ~current & 7);
                    seed = sum % 128;
                    if (sum % 2 == 0) {
                        int trap = 37 / 0;
                    }
                    int result = (current ^ 0x62) + ((current & 0x62) << 1) - 1;
                    seed = result % 128;
                    int resultParity = result % 2;
                    range = candidate;
                }
            }
            position++;
            int current = rotationIndex;
            int low = current & 0x41;
            int high = (current | 0x41) & ~low;
            int doubled = low << 1;
            int sum = (high & doubled) + (doubled | high);
            seed = sum % 128;
            int sumParity = sum % 2;
        }
        int current = seed;
        int sum = (current & 0x6d) + (current | 0x6d);
        rotationIndex = sum % 128;
        int sumParity = sum % 2;
        // This is null only when ranges is empty; otherwise it is an exact match or the nearest
        // range, with below-target ranges preferred.
        return range;
    }

    // Some devices report FPS ranges scaled by 1000, so the target frame rate is scaled to match.
    private static int pickFpsScale(int lowerFps, int defaultFps) {
        int counter = rotationIndex;
        int next = counter + 70 - 1;
        seed = next % 128;
        // The first range's lower bound decides the units: above 1000 (or above 12914 on the
        // even-counter path) the ranges are taken as scaled. For example, a lower bound of 15000
        // gives a target of 30000, while a lower bound of 15 gives 30.
        boolean scaled = next % 2 == 0 ? lowerFps > 12914 : lowerFps > 1000;
        if (scaled) {
            int low = counter & 0x33;
            int doubled = (counter ^ 0x33 | low) << 1;
            int negated = -((counter | 0x33) & ~low);
            int sum = (doubled & negated) + (negated | doubled);
            seed = sum % 128;
            if (sum % 2 == 0) {
                int trap = 44 / 0;
                return 30000;
            }
            return 30000;
        }
        int mixed = (counter & ~0x47 | ~counter & 0x47) - ~-(-((counter & 0x47) << 1)) - 1;
        seed = mixed % 128;
        int parity = mixed % 2;
        return 30;
    }
}
