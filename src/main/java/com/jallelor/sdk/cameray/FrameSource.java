package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;

/**
 * One camera frame: a colour bitmap, a grey thumbnail sampled every step pixels, the frame's bytes
 * in an encoder colour format, and its timestamp.
 */
public interface FrameSource {
    Bitmap getBitmap();

    Bitmap getGreyThumbnail(int step);

    long getTimestamp();

    byte[] getFrameBytes(int colorFormat);
}
