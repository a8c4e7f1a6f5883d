/*
 * Holds one session's shared state as mutable flows its parts read and write: state flows keep the
 * latest value, null until set except for statusLines, sensorWindowMillis and sensorTypes, while
 * shared flows carry events. MediaHost, for one, subscribes to the failure-bearing flows before it
 * sends anything, moves jalleLorState and emits each outgoing server message on messageEvents.
 */
package com.jallelor.sdk.state

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.frame.FrameSnapshot
import com.jallelor.sdk.frame.SensorEvent2
import com.jallelor.sdk.frame.SensorTypes
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.phase.PhaseChange
import com.jallelor.sdk.state.phase.PhaseEvent
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.state.phase.PhaseUpdate
import com.jallelor.sdk.state.progress.ProgressEvent
import com.jallelor.sdk.state.progress.ProgressState
import com.jallelor.sdk.state.progress.ProgressUpdate
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

interface ScanStateFlows {
    /**
     * MediaHost moves it from Connecting to Connected only by compare-and-set, and to Failed or
     * Cancelled only while it is neither.
     */
    val jalleLorState: MutableStateFlow<JalleLorState?>

    val sessionState: MutableStateFlow<SessionConfig?>

    /**
     * MediaHost sends CameraSettings once, from the first non-null value's lens facing and
     * orientation degrees.
     */
    val cameraState: MutableStateFlow<CameraInfoProvider?>

    val previewSize: MutableStateFlow<Size?>

    val countEvents: MutableSharedFlow<Int?>

    /**
     * Set by a coroutine MediaHost.start() launches; sending a video frame requires it non-null,
     * as it reads its codec type.
     */
    val codecSelector: MutableStateFlow<CodecSelector?>

    val statusText: MutableStateFlow<String?>

    val cameraApi: MutableStateFlow<CameraApi2?>

    val orientation: MutableStateFlow<Orientation?>

    val deviceOrientation: MutableStateFlow<Orientation?>

    val phaseState: MutableStateFlow<PhaseState?>

    val progressState: MutableStateFlow<ProgressState?>

    val viewSize: MutableStateFlow<Size?>

    /**
     * Each video frame carries its rect, or null while this is null.
     */
    val cropRect: MutableStateFlow<CropRect?>

    val hintLabel: MutableStateFlow<String?>

    val previewFrame: MutableStateFlow<Bitmap?>

    val progress: MutableStateFlow<Int?>

    val statusLines: MutableStateFlow<String>

    val sensorWindowMillis: MutableStateFlow<Long>

    val sensorTypes: MutableStateFlow<SensorTypes>

    val overlayFrame: MutableStateFlow<Bitmap?>

    val surfaceEvents: MutableSharedFlow<SurfaceTexture?>

    val messages: MutableSharedFlow<String>

    val faceFeatures: MutableSharedFlow<FaceFeature>

    val sensorReadings: MutableSharedFlow<SensorEvent2>

    val frames: MutableSharedFlow<Frame>

    val outcomes: MutableSharedFlow<Outcome>

    /**
     * Each one becomes a VideoFrame message: final frames end the stream, supplementary ones are
     * sent as codec config.
     */
    val encodedFrames: MutableSharedFlow<FrameEncoded>

    val messageEvents: MutableSharedFlow<Message>

    /**
     * Success connects the session; Failure or Closed fails it.
     */
    val outcome3Events: MutableSharedFlow<Outcome3>

    val cameraEvents2: MutableSharedFlow<CameraEvent2>

    val cameraStates: MutableSharedFlow<CameraState>

    val frameSources: MutableSharedFlow<FrameSource>

    val cameraEvents: MutableSharedFlow<CameraEvent>

    val outcome2Events: MutableSharedFlow<Outcome2>

    val phaseEvents: MutableSharedFlow<PhaseEvent>

    val phaseChanges: MutableSharedFlow<PhaseChange>

    val phaseUpdates: MutableSharedFlow<PhaseUpdate>

    val progressEvents: MutableSharedFlow<ProgressEvent>

    val progressUpdates: MutableSharedFlow<ProgressUpdate>

    val frameSnapshots: MutableSharedFlow<FrameSnapshot>

    val modes: MutableSharedFlow<Mode>

    val proveStates: MutableSharedFlow<ProveState>

    fun reset()
}
