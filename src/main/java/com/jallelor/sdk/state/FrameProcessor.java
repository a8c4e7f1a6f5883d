package com.jallelor.sdk.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jallelor.sdk.analysis.FrameListener;
import com.jallelor.sdk.cameray.FrameSource;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

public interface FrameProcessor extends StoppableCoroutineScope {
    /**
     * Takes the frame as both FrameSource and Bitmap, plus face result and its bounds, and
     * returns a FrameListener.
     */
    FrameListener processFrame(FrameSource frameSource, Bitmap bitmap, FaceFeature face, RectF faceBounds, FrameListener verdict, int faceSlot, int frameBucket, int maxFrames, boolean newCapture, int stepMillis);
}
