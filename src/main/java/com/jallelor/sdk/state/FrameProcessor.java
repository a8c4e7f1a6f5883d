package com.jallelor.sdk.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jallelor.sdk.analysis.FrameListener;
import com.jallelor.sdk.cameray.FrameSource;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

public interface FrameProcessor extends StoppableCoroutineScope {
    /**
     * Takes the frame as both FrameSource and Bitmap, plus face result and viewport geometry, and
     * returns a FrameListener.
     */
    FrameListener processFrame(FrameSource rotatedFrame, Bitmap rotatedBitmap, FaceFeature faceResult, RectF viewportRect, FrameListener currentFrame, int rotation, int width, int height, boolean mirrorX, int baseOffsetY);
}
