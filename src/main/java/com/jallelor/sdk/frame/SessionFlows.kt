/*
 * Holds the scan's observable state in one object. Long-lived values live in state flows that
 * start at null or a default and keep only the latest value. One-off notifications go through
 * shared flows with small drop-oldest buffers. Each property required by ScanStateFlows is a
 * getter returning a private backing flow, so every caller reading or writing a property touches
 * the same flow instance. Producers write or tryEmit into these flows and collectors observe them.
 * Event flows without replay reach only collectors already subscribed when the event is emitted.
 */
package com.jallelor.sdk.frame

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
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.CameraEvent
import com.jallelor.sdk.state.CameraEvent2
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.CropRect
import com.jallelor.sdk.state.Frame
import com.jallelor.sdk.state.FrameEncoded
import com.jallelor.sdk.state.Message
import com.jallelor.sdk.state.Mode
import com.jallelor.sdk.state.Outcome
import com.jallelor.sdk.state.Outcome2
import com.jallelor.sdk.state.Outcome3
import com.jallelor.sdk.state.ProveState
import com.jallelor.sdk.state.ScanStateFlows
import com.jallelor.sdk.state.phase.PhaseChange
import com.jallelor.sdk.state.phase.PhaseEvent
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.state.phase.PhaseUpdate
import com.jallelor.sdk.state.progress.ProgressEvent
import com.jallelor.sdk.state.progress.ProgressState
import com.jallelor.sdk.state.progress.ProgressUpdate
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every member is exposed in its mutable form, so any holder of the ScanStateFlows interface can
 * both publish and observe. The jalleLorState flow is the one passed to the constructor and is
 * shared with whoever created it; all the other flows are created here.
 */
class SessionFlows(private val state: MutableStateFlow<JalleLorState?>): ScanStateFlows {

    override val jalleLorState: MutableStateFlow<JalleLorState?>
        get() = state
    override val sessionState: MutableStateFlow<SessionConfig?>
        get() = sessionConfigFlow
    override val cameraState: MutableStateFlow<CameraInfoProvider?>
        get() = cameraStateFlow
    override val previewSize: MutableStateFlow<Size?>
        get() = previewSizeFlow
    /**
     * Because the backing object is a MutableStateFlow, this shared flow conflates. Emitting the
     * same Int as the current value notifies nobody, new collectors get the latest value at once,
     * and resetReplayCache throws UnsupportedOperationException.
     */
    override val countEvents: MutableSharedFlow<Int?>
        get() = eventCodeFlow
    override val codecSelector: MutableStateFlow<CodecSelector?>
        get() = codecSelectorFlow
    override val statusText: MutableStateFlow<String?>
        get() = statusTextFlow
    override val cameraApi: MutableStateFlow<CameraApi2?>
        get() = cameraApiFlow
    override val orientation: MutableStateFlow<Orientation?>
        get() = orientationFlow
    override val deviceOrientation: MutableStateFlow<Orientation?>
        get() = displayOrientation
    override val phaseState: MutableStateFlow<PhaseState?>
        get() = phase
    override val progressState: MutableStateFlow<ProgressState?>
        get() = progressStateFlow
    override val viewSize: MutableStateFlow<Size?>
        get() = analysisSize
    override val cropRect: MutableStateFlow<CropRect?>
        get() = cropRectFlow
    override val hintLabel: MutableStateFlow<String?>
        get() = hint
    override val previewFrame: MutableStateFlow<Bitmap?>
        get() = previewBitmap
    override val progress: MutableStateFlow<Int?>
        get() = frameIndex
    override val statusLines: MutableStateFlow<String>
        get() = statusReportFlow
    override val sensorWindowMillis: MutableStateFlow<Long>
        get() = sensorWindowMillisFlow
    override val sensorTypes: MutableStateFlow<SensorTypes>
        get() = sensorTypesFlow
    override val overlayFrame: MutableStateFlow<Bitmap?>
        get() = overlayBitmap
    override val surfaceEvents: MutableSharedFlow<SurfaceTexture?>
        get() = surfaceEventsFlow
    override val messages: MutableSharedFlow<String>
        get() = stringEvents
    override val faceFeatures: MutableSharedFlow<FaceFeature>
        get() = faceFeatureEvents
    override val sensorReadings: MutableSharedFlow<SensorEvent2>
        get() = sensorReadingFlow
    override val frames: MutableSharedFlow<Frame>
        get() = frameEvents
    override val outcomes: MutableSharedFlow<Outcome>
        get() = outcomeEvents
    override val encodedFrames: MutableSharedFlow<FrameEncoded>
        get() = encodedFrameEvents
    override val messageEvents: MutableSharedFlow<Message>
        get() = messageFlow
    override val outcome3Events: MutableSharedFlow<Outcome3>
        get() = outcome3Flow
    override val cameraEvents2: MutableSharedFlow<CameraEvent2>
        get() = cameraEvent2Flow
    override val cameraStates: MutableSharedFlow<CameraState>
        get() = cameraStateEvents
    override val frameSources: MutableSharedFlow<FrameSource>
        get() = frameSourceEvents
    override val cameraEvents: MutableSharedFlow<CameraEvent>
        get() = cameraEventFlow
    override val outcome2Events: MutableSharedFlow<Outcome2>
        get() = outcome2Flow
    override val phaseEvents: MutableSharedFlow<PhaseEvent>
        get() = phaseEventFlow
    override val phaseChanges: MutableSharedFlow<PhaseChange>
        get() = phaseChangeEvents
    override val phaseUpdates: MutableSharedFlow<PhaseUpdate>
        get() = phaseUpdateEvents
    override val progressEvents: MutableSharedFlow<ProgressEvent>
        get() = progressEventFlow
    override val progressUpdates: MutableSharedFlow<ProgressUpdate>
        get() = progressUpdateEvents
    override val frameSnapshots: MutableSharedFlow<FrameSnapshot>
        get() = frameSnapshotEvents
    override val modes: MutableSharedFlow<Mode>
        get() = modeEvents
    override val proveStates: MutableSharedFlow<ProveState>
        get() = proveStateEvents

    /**
     * Only the surface event flow is touched: a null goes to its current collectors. Every state
     * flow keeps its value, and the replayed mode and camera state events stay cached. With no
     * collector subscribed, the null is simply discarded, since that flow has no replay.
     */
    override fun reset() {
        surfaceEvents.tryEmit(null)
    }

    /**
     * Each state flow below starts at null, which readers see until a producer sets a value.
     * Assigning a value equal to the current one is ignored and does not notify collectors.
     */
    private val sessionConfigFlow = MutableStateFlow<SessionConfig?>(null)
    private val cameraStateFlow = MutableStateFlow<CameraInfoProvider?>(null)
    private val previewSizeFlow = MutableStateFlow<Size?>(null)
    // A state flow handed out as a shared flow
    private val eventCodeFlow: MutableSharedFlow<Int?> = MutableStateFlow<Int?>(null)
    private val codecSelectorFlow = MutableStateFlow<CodecSelector?>(null)
    private val statusTextFlow = MutableStateFlow<String?>(null)
    private val cameraApiFlow = MutableStateFlow<CameraApi2?>(null)
    private val orientationFlow = MutableStateFlow<Orientation?>(null)
    private val displayOrientation = MutableStateFlow<Orientation?>(null)
    private val phase = MutableStateFlow<PhaseState?>(null)
    private val progressStateFlow = MutableStateFlow<ProgressState?>(null)
    private val analysisSize = MutableStateFlow<Size?>(null)
    private val cropRectFlow = MutableStateFlow<CropRect?>(null)
    private val hint = MutableStateFlow<String?>(null)
    /**
     * State flows compare values by equality, so publishing the same Bitmap instance again after
     * drawing into it is not a change, and collectors are not notified.
     */
    private val previewBitmap = MutableStateFlow<Bitmap?>(null)
    private val frameIndex = MutableStateFlow<Int?>(null)
    /**
     * Unlike its neighbours, this text flow is non-null and starts as an empty string.
     */
    private val statusReportFlow = MutableStateFlow("")
    /**
     * The default window is 10000 ms, i.e. 10 seconds, until a producer changes it.
     */
    private val sensorWindowMillisFlow = MutableStateFlow<Long>(10000L)
    /**
     * Starts with an empty set of sensor types, so collectors see none until a producer publishes
     * a set.
     */
    private val sensorTypesFlow = MutableStateFlow(SensorTypes(emptySet()))
    private val overlayBitmap = MutableStateFlow<Bitmap?>(null)
    /**
     * None of these event flows has replay (except modeEvents and cameraStateEvents), so anything
     * emitted before a collector subscribes is lost to it. DROP_OLDEST lets tryEmit always succeed
     * from non-suspending callers. When a collector falls behind by more than the extra capacity,
     * the oldest pending events are discarded instead of blocking the emitter.
     */
    private val surfaceEventsFlow = MutableSharedFlow<SurfaceTexture?>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * With room for one pending string, a collector busy with one message keeps only the newest of
     * those emitted meanwhile: emitting A, B and C while it is busy leaves just C queued.
     */
    private val stringEvents = MutableSharedFlow<String>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val faceFeatureEvents = MutableSharedFlow<FaceFeature>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Sensor readings keep 10 pending entries, so a burst of up to 10 reaches a slow collector intact.
     */
    private val sensorReadingFlow = MutableSharedFlow<SensorEvent2>(extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Frames get 36 pending slots. If 40 frames arrive while the collector is busy, the 4 oldest
     * pending ones are dropped and the collector resumes at the fifth.
     */
    private val frameEvents = MutableSharedFlow<Frame>(extraBufferCapacity = 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * The Outcome, Outcome2 and Outcome3 flows each hold 3 pending events, and a fourth unread
     * event pushes out the oldest.
     */
    private val outcomeEvents = MutableSharedFlow<Outcome>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Encoded frames use the same 36-slot buffer as raw frames, so a slow consumer loses the
     * oldest encoded frames first.
     */
    private val encodedFrameEvents = MutableSharedFlow<FrameEncoded>(extraBufferCapacity = 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val messageFlow = MutableSharedFlow<Message>(extraBufferCapacity = 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val outcome3Flow = MutableSharedFlow<Outcome3>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraEvent2Flow = MutableSharedFlow<CameraEvent2>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Replays the last camera failure: the camera hub reports a failure to start while the session
     * is still being built, before the session subscribes.
     */
    private val cameraStateEvents = MutableSharedFlow<CameraState>(1, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val frameSourceEvents = MutableSharedFlow<FrameSource>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraEventFlow = MutableSharedFlow<CameraEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val outcome2Flow = MutableSharedFlow<Outcome2>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val phaseEventFlow = MutableSharedFlow<PhaseEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val phaseChangeEvents = MutableSharedFlow<PhaseChange>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Phase updates get 10 pending slots against 3 for phase events and phase changes, so a burst
     * of updates survives a slow collector longer.
     */
    private val phaseUpdateEvents = MutableSharedFlow<PhaseUpdate>(extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val progressEventFlow = MutableSharedFlow<ProgressEvent>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val progressUpdateEvents = MutableSharedFlow<ProgressUpdate>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Snapshots keep up to 12 pending entries before the oldest is dropped.
     */
    private val frameSnapshotEvents = MutableSharedFlow<FrameSnapshot>(extraBufferCapacity = 12, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Replay 3 hands each new subscriber up to the last three modes, in emit order. Together with
     * 3 extra slots, a slow collector can fall 6 behind before the oldest is dropped.
     */
    private val modeEvents = MutableSharedFlow<Mode>(3, extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val proveStateEvents = MutableSharedFlow<ProveState>(extraBufferCapacity = 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
