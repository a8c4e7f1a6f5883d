/*
 * Builds a 256-bucket histogram of the blue channel of a Bitmap's pixels, then finds the first
 * bucket where the running count passes a fraction of the pixel count. The two static counters are
 * shared by every instance and change on each computeBucket call, so they pick the branches taken.
 */
package com.jallelor.sdk.imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class Histogram {
    // Counters that select between the branches of computeBucket.
    private static int staticState;
    private final int[] histogram = new int[256];
    private final int pixelCount;
    private static int importState = 1;

    /**
     * Reads all pixels in one getPixels call with the stride equal to the width, so pixelCount is
     * width times height; only the blue component, 0 to 255, picks the bucket.
     */
    public Histogram(final Bitmap bitmap) {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        pixelCount = pixels.length;
        for (int i = 0; i < pixels.length; i++) {
            final int pixel = pixels[i];
            int b = Color.blue(pixel);
            histogram[b] = histogram[b] + 1;
        }
    }

    public final int computeBucket(final double percentage) {
        final int start = staticState + 0x1f;
        importState = start % 128;
        int sum;
        int threshold;
        if (start % 2 == 0) {
            threshold = (int) (pixelCount % percentage);
            sum = 1;
        } else {
            // For example, 200 pixels and percentage 0.25 give a threshold of 50, so the scan
            // below returns the first index whose running total exceeds 50.
            threshold = (int) (pixelCount * percentage);
            sum = 0;
        }
        // Scans buckets from 0 upward and returns the index as soon as the sum passes the
        // threshold, so a lower percentage yields a lower bucket.
        for (int histIndex = 0; histIndex < histogram.length; histIndex++) {
            final int current = importState;
            final int step = current + 9;
            staticState = step % 128;
            if (step % 2 != 0) {
                sum <<= histogram[histIndex];
            } else {
                sum += histogram[histIndex];
            }
            if (sum > threshold) {
                final int next = staticState + 0x2d;
                importState = next % 128;
                if (next % 2 == 0) {
                    int quotient = 17 / 0;
                }
                return histIndex;
            }
            staticState = (current + 0x25) % 128;
        }
        // no bucket pushed the sum past the threshold
        final int end = importState + 0x15;
        staticState = end % 128;
        if (end % 2 == 0) {
            return -1;
        }
        ((Object) null).hashCode();
        return -1;
    }
}
