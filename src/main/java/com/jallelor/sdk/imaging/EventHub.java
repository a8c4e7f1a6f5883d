/*
 * Routes each camera frame to a face signal processor and wraps its verdict in a FaceAnalysis.
 * With CAMERA1, frames are analysed only while the torch flag is on. setTorchEnabled stamps the
 * start time that the settle and timeout checks measure against, and the listener gets onStart or
 * onStop calls. Other camera APIs go straight to cropFace on every frame. The last cropped
 * grayscale face is kept for getBitmap.
 */
package com.jallelor.sdk.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jallelor.sdk.cameray.CameraApi2;
import com.jallelor.sdk.cameray.CameraEvent;
import com.jallelor.sdk.cameray.ExposureSettings;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.analysis.FaceAnalysis;
import com.jallelor.sdk.analysis.FrameListener;

public class EventHub implements FrameProcessor {
    private final FaceSignalProcessor processor;
    private final CameraApi2 cameraApi;
    private boolean torchEnabled = false;
    /**
     * Set when a torch-on run times out, so the next torch-off frame calls onStart without waiting
     * to settle.
     */
    private boolean restartPending = false;
    /**
     * Stamped by setTorchEnabled, only for CAMERA1; elapsed times in evaluateFrame count from
     * here.
     */
    private long startTimeMs = 0;
    private final ProcessorListener listener;
    private Bitmap faceBitmap;

    public EventHub(Context context, CameraApi2 cameraApi, Callback callback, ProcessorListener listener, ExposureSettings exposureSettings) {
        processor = new FaceSignalProcessor(context, callback, exposureSettings);
        this.cameraApi = cameraApi;
        this.listener = listener;
    }

    @Override
    public final void setSettings(CameraEvent event) {
        processor.applyParams(event);
    }

    @Override
    public final void setThreshold(float threshold) {
        processor.setFixedValue(threshold);
    }

    @Override
    public final FaceAnalysis analyze(Bitmap bitmap, FaceFeature faceFeature) throws AnalysisException {
        // CAMERA1 frames pass through the torch gating in evaluateFrame; every other API is
        // cropped and evaluated directly.
        return (isCamera1() ? true : false) ? evaluateFrame(bitmap, faceFeature) : cropFace(bitmap, faceFeature);
    }

    private FaceAnalysis cropFace(Bitmap bitmap, FaceFeature faceFeature) throws AnalysisException {
        // With no face, the sample, histogram and stored bitmap are cleared before evaluation, so
        // stale data is not reused.
        if ((faceFeature != null ? 'T' : 'F') == 'F') {
            processor.pushSample(null);
            processor.setHistogram(null);
            faceBitmap = null;
        } else {
            RectF faceRectF = faceFeature.getBounds();
            double w = faceRectF.right - faceRectF.left;
            // Trims 30% of the width from each side and 20% of the height from top and bottom: a
            // 100x200 box at (10,20) becomes a 40x120 crop at (40,60).
            int marginX = (int) ((w * 0.6d) / 2.0d);
            double h = faceRectF.bottom - faceRectF.top;
            int marginY = (int) ((h * 0.4d) / 2.0d);
            faceBitmap = BitmapHelper.cropToGrayscale(bitmap, ((int) faceRectF.left) + marginX, ((int) faceRectF.top) + marginY, ((int) (faceRectF.right - faceRectF.left)) - (marginX * 2), ((int) (faceRectF.bottom - faceRectF.top)) - (marginY * 2));
            processor.pushSample(faceFeature.getSample());
            processor.setHistogram(new Histogram(faceBitmap));
        }
        CaptureState captureState = processor.evaluate(isCamera1());
        applyResult(captureState);
        // Status priority is no face, then too bright, too far, too close, else ready.
        FrameListener frameListener = (faceFeature != null ? 'D' : '@') != 'D' ? FrameListener.NO_FACE : processor.isTooBright() ? FrameListener.TOO_BRIGHT : processor.isTooFar() ? FrameListener.TOO_FAR : processor.isTooClose() ? FrameListener.TOO_CLOSE : FrameListener.READY;
        return new FaceAnalysis(frameListener, captureState);
    }

    private FaceAnalysis evaluateFrame(Bitmap bitmap, FaceFeature faceFeature) throws AnalysisException {
        long elapsedMs = System.currentTimeMillis() - startTimeMs;
        // While the torch is off nothing is analysed and null is returned; onStart fires once a
        // face appears, a restart is pending or the processor reports settled.
        if (!torchEnabled) {
            if (faceFeature != null || restartPending || isSettled(elapsedMs)) {
                restartPending = false;
                listener.onStart();
            }
            return null;
        }
        FaceAnalysis analysis = cropFace(bitmap, faceFeature);
        // Losing the face or timing out ends the run with onStop; only a timeout arms the restart.
        if (faceFeature == null) {
            listener.onStop();
        } else if (hasTimedOut(elapsedMs)) {
            restartPending = true;
            listener.onStop();
        }
        return analysis;
    }

    private boolean isCamera1() {
        return cameraApi == CameraApi2.CAMERA1;
    }

    @Override
    public final void setTorchEnabled(boolean enabled) {
        // Ignored for other camera APIs; enabling also resets the processor's levels before the
        // new run.
        if (isCamera1()) {
            torchEnabled = enabled;
            startTimeMs = System.currentTimeMillis();
            if (enabled) {
                resetEngine();
            }
        }
    }

    private synchronized void applyResult(CaptureState result) {
        result.usesCamera2 = cameraApi != CameraApi2.CAMERA1;
    }

    private boolean hasTimedOut(long timeMs) throws AnalysisException {
        return processor.checkTimeout(timeMs);
    }

    private boolean isSettled(long checkpointMs) throws AnalysisException {
        return processor.checkSettled(checkpointMs);
    }

    private void resetEngine() {
        processor.resetLevels();
    }

    @Override
    public final Bitmap getBitmap() {
        return faceBitmap;
    }

    @Override
    public final double getScale() {
        return processor.getScale();
    }

    @Override
    public final String getLabel() {
        return processor.buildDebugString();
    }
}
