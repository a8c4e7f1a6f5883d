package com.jallelor.sdk.state;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.cameray.CameraInfoProvider;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.frame.CaptureConfig;
import com.jallelor.sdk.session3.SessionConfig;
import com.jallelor.sdk.utils.Timestamp;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Mostly read-only SharedFlow and StateFlow views. Members typed MutableSharedFlow or
 * MutableStateFlow stay writable, so any holder can emit into them.
 */
public interface StateStreams {
    MutableSharedFlow<SurfaceTexture> getSurfaceEvents();

    MutableSharedFlow<Capture.Command> getCaptureCommands();

    SharedFlow<Capture.Event> getCaptureEventFlow();

    StateFlow<Capture.State> getCaptureStateFlow();

    SharedFlow<CropRect> getCropRectFlow();

    SharedFlow<Capture.Update> getCaptureUpdateFlow();

    SharedFlow<Mode> getModeFlow();

    SharedFlow<Feedback.Message> getFeedbackMessageFlow();

    StateFlow<String> getStatusFlow();

    SharedFlow<Feedback.Action> getFeedbackActionFlow();

    StateFlow<Bitmap> getBitmapFlow();

    MutableSharedFlow<ProveState> getProveStates();

    StateFlow<CameraInfoProvider> getCameraStateFlow();

    StateFlow<SessionConfig> getSessionStateFlow();

    MutableStateFlow<Timestamp> getMetricsFlow();

    /**
     * A plain value rather than a flow, so it is read once and not observed.
     */
    CaptureConfig.ScanTimer getTimerValue();

    StateFlow<Size> getViewSizeFlow();

    StateFlow<Feedback.State> getFeedbackStateFlow();

    MutableSharedFlow<Integer> getCountEvents();

    MutableStateFlow<Orientation> getDeviceOrientation();

    MutableStateFlow<Orientation> getOrientation();

    MutableStateFlow<Size> getViewSize();
}
