package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;

/**
 * Index-taking methods select one frame; getBitmap and getTimestamp take none.
 */
public interface FrameSource {
    Bitmap getBitmap();

    Bitmap getBitmapAt(int index);

    long getTimestamp();

    byte[] getFrameBytes(int index);
}
