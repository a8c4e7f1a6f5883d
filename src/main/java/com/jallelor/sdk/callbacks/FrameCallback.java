package com.jallelor.sdk.callbacks;

import android.graphics.Rect;
import android.util.Size;

import com.jallelor.sdk.frame.CaptureConfig;
import com.jallelor.sdk.geometry.FrameBounds;

/**
 * Every method here is abstract with no default body, so each implementation must define all of
 * them, even ones it ignores. Adding a method breaks every existing implementer until it supplies
 * that method.
 */
public interface FrameCallback {
  void onStatusChanged(int value);
  void onProgressChanged(int value);
  void onBrightnessChanged(float value);
  void onContrastChanged(float value);
  void onSharpnessChanged(float value);
  void onFrameRateChanged(int value);
  void onQualityChanged(int value);
  void onOffsetChanged(float x, float y);
  void onPointsMapped(float[] simpification, float[] transformation);
  void onExposureChanged(int value);
  void onCaptureEnded(int value);
  void onTimestamp(long timestamp);
  void onStart();
  void onFinish();
  void onPreviewConfigured(int width, int height, FrameBounds frameBounds, boolean enabled);
  void onFrameSizeChanged(Rect rect, Size size);
  void onStateChanged(CaptureConfig.CaptureState captureState);
  void onImportProgress(int value);
  void onPackageUpdate(int value);
  void onPrivateEvent(int value);
  void onPublicEvent(int value);
  void onResult(int value);
  void onPrecisionChanged(int value);
  void onModeSwitched(int value);
  void onError(int value);
  void onTryAgain(boolean enabled);
}
