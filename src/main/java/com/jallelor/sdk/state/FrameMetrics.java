/*
 * Declares a stoppable frame analyser that turns a bitmap and face feature into a FaceAnalysis,
 * and exposes the current frame, confidence, tag and score.
 */
package com.jallelor.sdk.state;

import android.graphics.Bitmap;

import com.jallelor.sdk.analysis.FaceAnalysis;
import com.jallelor.sdk.imaging.AnalysisException;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

public interface FrameMetrics extends StoppableCoroutineScope {
    FaceAnalysis analyzeFrame(Bitmap currentFrame, FaceFeature faceResult) throws AnalysisException;

    Bitmap getFrame();

    Double getConfidence();

    String getTag();

    float getScore();
}
