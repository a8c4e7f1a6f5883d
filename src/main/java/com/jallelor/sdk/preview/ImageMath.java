package com.jallelor.sdk.preview;

import android.graphics.Color;
import android.util.Size;

import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.geometry.FrameBounds;

public final class ImageMath {

    public static float[] toNormalizedRgb(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    // Shifts each channel by 153, wrapping modulo 255.
    public static int adjustColor(int color) {
        // Example: red 200 becomes 353 % 255 = 98.
        int r = (Color.red(color) + 153) % 255;
        int g = (Color.green(color) + 153) % 255;
        int b = (Color.blue(color) + 153) % 255;
        // Color.rgb returns an opaque colour, so the input alpha is lost.
        return Color.rgb(r, g, b);
    }

    // Fits the target's aspect ratio into the frame and centres it.
    public static FrameBounds computeFitBounds(Size targetSize, int frameWidth, int frameHeight, Orientation desiredOrientation) {
        int targetLong;
        int targetShort;
        if (desiredOrientation.keepsWidthAndHeight()) {
            targetLong = targetSize.getWidth();
            targetShort = targetSize.getHeight();
        } else {
            targetLong = targetSize.getHeight();
            targetShort = targetSize.getWidth();
        }
        // Negative frame sizes are used by magnitude.
        int width = Math.abs(frameWidth);
        int height = Math.abs(frameHeight);
        double targetRatio = (double) targetShort / targetLong;
        int scaledHeight = (int) (width * targetRatio);
        int fitWidth;
        int fitHeight;
        // With keepsWidthAndHeight() true, target 1280x720 in frame 1000x800 gives ratio 0.5625 and
        // scaled height 562; 800 exceeds that, so bounds are 1000x562 at offsets 0, 119.
        if (height <= scaledHeight) {
            fitHeight = height;
            fitWidth = (int) (fitHeight / targetRatio);
        } else {
            fitWidth = width;
            fitHeight = scaledHeight;
        }
        // Odd leftover space rounds the offset down.
        return new FrameBounds(fitWidth, fitHeight, (width - fitWidth) / 2, (height - fitHeight) / 2);
    }
}
