/*
 * Declares a processor that exposes a bitmap, analyzes a bitmap against a face feature into a
 * FaceAnalysis, and takes threshold, camera settings and torch state; a nested listener reports
 * start and stop.
 */
package com.jallelor.sdk.imaging;

import android.graphics.Bitmap;

import com.jallelor.sdk.analysis.FaceAnalysis;
import com.jallelor.sdk.cameray.CameraEvent;
import com.jallelor.sdk.face.model.FaceFeature;

public interface FrameProcessor {
    Bitmap getBitmap();

    interface ProcessorListener {
        void onStart();

        void onStop();
    }

    FaceAnalysis analyze(Bitmap bitmap, FaceFeature faceFeature) throws AnalysisException;
    String getLabel();
    double getScale();
    void setThreshold(float threshold);
    void setSettings(CameraEvent settings);
    void setTorchEnabled(boolean enabled);
}
