/*
 * Declares a callback contract with no behavior of its own. Most methods either take plain values,
 * such as floats, a point, color arrays, a mask color, a flag or a time in milliseconds, or take
 * only an int program. The rest start springs or carry preview size, zoom bounds and capture
 * state.
 */
package com.jallelor.sdk.callbacks;

import android.graphics.Rect;
import android.util.Size;

import com.jallelor.sdk.frame.CaptureConfig;
import com.jallelor.sdk.geometry.FrameBounds;

public interface FrameCallback {
  /**
   * Each load method receives only an int program, so any further data it uses must come from the
   * implementation's own state.
   */
  void loadThreshold(int program);
  void loadActiveOval(int program);
  void setOvalTarget(float value);
  void setInnerBlurFactor(float value);
  void setBlendAlpha(float value);
  void loadResolution(int program);
  void loadBlurKernel(int program);
  void setPoint(float x, float y);
  void setColors(float[] next, float[] line);
  void loadInnerBlurFactor(int program);
  void loadPoints(int program);
  void setSpringStartMillis(long millis);
  void startSpring();
  void restartSpring();
  void onPreviewConfigured(int width, int height, FrameBounds frameBounds, boolean isInit);
  void zoomTo(Rect bounds, Size imageSize);
  void setCaptureState(CaptureConfig.CaptureState captureState);
  void loadLatestResolution(int program);
  void loadColors(int program);
  void loadBlendAlpha(int program);
  void loadRadii(int program);
  void setMaskColor(int color);
  void loadMask(int program);
  void loadTransform(int program);
  void loadOval(int program);
  void setOvalActive(boolean active);
}
