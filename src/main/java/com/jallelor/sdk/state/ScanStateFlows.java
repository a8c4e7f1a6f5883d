package com.jallelor.sdk.state;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Size;

import com.jallelor.sdk.JalleLorState;
import com.jallelor.sdk.cameray.CameraApi2;
import com.jallelor.sdk.cameray.CameraInfoProvider;
import com.jallelor.sdk.cameray.FrameSource;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.codec.CodecSelector;
import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.frame.FrameSnapshot;
import com.jallelor.sdk.frame.SensorEvent2;
import com.jallelor.sdk.frame.SensorTypes;
import com.jallelor.sdk.session3.SessionConfig;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Producers can emit directly into these writable flows. A MutableStateFlow always holds a current
 * value and ignores an update equal to it, so it suits state. A MutableSharedFlow carries one-off
 * events and keeps none unless it is built with replay.
 */
public interface ScanStateFlows {
    MutableStateFlow<CropRect> getPhase();

    MutableStateFlow<Integer> getProgress();

    /**
     * Bitmap does not override equals, so emitting the same Bitmap instance again leaves
     * collectors unnotified.
     */
    MutableStateFlow<Bitmap> getPreviewFrame();

    MutableStateFlow<String> getLabel();

    MutableStateFlow<FrameSnapshot> getResult();

    MutableStateFlow<Long> getTimestamp();

    /**
     * Surface textures come as events, so a collector that starts late sees earlier ones only if
     * the flow replays.
     */
    MutableSharedFlow<SurfaceTexture> getSurfaceEvents();

    MutableStateFlow<Bitmap> getOverlayFrame();

    MutableSharedFlow<String> getTextEvents();

    MutableSharedFlow<FaceFeature> getFaceFeatures();

    MutableSharedFlow<SensorTypes> getSensorTypeEvents();

    MutableSharedFlow<Message> getMessageEvents();

    MutableSharedFlow<Outcome3> getOutcome3Events();

    MutableSharedFlow<Frame> getFrames();

    MutableSharedFlow<Outcome> getOutcomeEvents();

    MutableSharedFlow<FrameEncoded> getEncodedFrames();

    MutableSharedFlow<Signal> getSignals();

    MutableSharedFlow<CameraState> getCameraStates();

    MutableSharedFlow<FrameSource> getCameraEvents();

    MutableSharedFlow<CameraEvent> getCameraUpdates();

    MutableSharedFlow<Outcome2> getOutcome2Events();

    MutableSharedFlow<Feedback.Message> getFeedbackMessages();

    MutableSharedFlow<Feedback.Action> getFeedbackActions();

    MutableSharedFlow<Capture.Command> getCaptureCommands();

    MutableSharedFlow<Capture.Update> getCaptureUpdates();

    MutableSharedFlow<Capture.Event> getCaptureEvents();

    MutableSharedFlow<SensorEvent2> getSensorEvents();

    MutableSharedFlow<Mode> getModeEvents();

    MutableSharedFlow<ProveState> getProveStates();

    /**
     * Stands beside the flows and clears nothing by itself.
     */
    void reset();

    MutableStateFlow<SessionConfig> getSessionState();

    MutableStateFlow<CameraInfoProvider> getCameraState();

    MutableStateFlow<JalleLorState> getJalleLorState();

    MutableStateFlow<Size> getPreviewSize();

    MutableSharedFlow<Integer> getCountEvents();

    MutableStateFlow<Orientation> getDeviceOrientation();

    MutableStateFlow<CameraApi2> getCameraApi();

    MutableStateFlow<Orientation> getOrientation();

    MutableStateFlow<CodecSelector> getCodecSelector();

    MutableStateFlow<String> getStatusText();

    MutableStateFlow<Feedback.State> getFeedbackState();

    MutableStateFlow<Size> getViewSize();

    MutableStateFlow<String> getToken();

    MutableStateFlow<Capture.State> getCaptureState();
}
