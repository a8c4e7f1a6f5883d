/*
 * Builds and wires the parts of one capture session behind CameraDependencies. Shared state lives
 * in the ScanStateFlows returned by cameraConfig, and each part gets the flows it needs, some as
 * the mutable flow and some as read-only views from asStateFlow or asSharedFlow, so those flows
 * carry data between parts. Most parts sit in Kotlin lazy delegates and are built on the first
 * read of their getter. coordinator, sessionState, telemetry, reporter, scheduler and tracker are
 * built eagerly in declaration order, and the init block forces the UI flows. The first read of
 * sessionHandle forces pipeline, which builds most of the rest.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import com.jallelor.sdk.ComponentRegistry
import com.jallelor.sdk.api.AppContextHolder
import com.jallelor.sdk.api.CameraDependencies
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.diagnostics.EventStatsReporter
import com.jallelor.sdk.diagnostics.Reporter
import com.jallelor.sdk.frame.CameraEvents
import com.jallelor.sdk.frame.CameraSession
import com.jallelor.sdk.frame.CameraStateFlows
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.frame.FrameFeatureSource
import com.jallelor.sdk.frame.ProgressStreams
import com.jallelor.sdk.frame.SensorTypes
import com.jallelor.sdk.frame.SessionCoordinator as CameraController
import com.jallelor.sdk.frame.SessionStateMachine
import com.jallelor.sdk.frame.SignedToken
import com.jallelor.sdk.frame.TouchTracker
import com.jallelor.sdk.frame.Tracker
import com.jallelor.sdk.media.MediaHost
import com.jallelor.sdk.preview.PreviewBinder
import com.jallelor.sdk.events.EventSource
import com.jallelor.sdk.events2.ComponentProvider
import com.jallelor.sdk.session4.SessionData
import com.jallelor.sdk.state.CapturePipeline
import com.jallelor.sdk.state.Detector
import com.jallelor.sdk.state.FeatureSource
import com.jallelor.sdk.state.ManagedSession
import com.jallelor.sdk.state.ProgressListener
import com.jallelor.sdk.state.ScanListener
import com.jallelor.sdk.state.ScanStateFlows
import com.jallelor.sdk.state.SessionStateHolder
import com.jallelor.sdk.state.SigningSession
import com.jallelor.sdk.state.StateStreams
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * token goes to TouchTracker, ProgressStreams and SignedToken; endpoint goes to MediaHost and
 * ProgressStreams.
 */
class SessionImpl(
    private val contextHolder: AppContextHolder,
    private val token: String,
    private val endpoint: String,
    val settings: CaptureConfig,
    private val assuranceInfo: AssuranceInfo
) : CameraDependencies {

    /**
     * Each read goes through to contextHolder.session and may throw; pipeline and startPacket read it
     * when first forced.
     */
    val signingSession: SigningSession
        @Throws(UnexpectedErrorException::class)
        get() = contextHolder.session
    /**
     * This lazy is still forced during construction, because the eager sessionState initializer
     * reads context.
     */
    private val contextLazy = lazy { contextHolder.context }
    override val context: Context get() = contextLazy.value
    /**
     * lazy calls ConnectingStateProvider as its initializer at most once; the eager sessionState
     * initializer reads cameraConfig.sensorReadings, so this is also forced during construction.
     */
    private val stateLazy = lazy(ConnectingStateProvider)
    val sessionHandle: TouchTracker get() = sessionHandleLazy.value
    /**
     * Reads uiLazy, which is declared further down and stays null until its initializer has run,
     * so nothing above it may read ui during construction.
     */
    private val ui: StateStreams get() = uiLazy.value
    override val cameraConfig: ScanStateFlows
        get() = stateLazy.value
    private val sessionDataLazy = lazy(SessionProvider)
    /**
     * Forcing this forces pipeline too. TouchTracker gets only a read-only view of jalleLorState.
     */
    private val sessionHandleLazy = lazy { TouchTracker(token, cameraConfig.jalleLorState.asStateFlow(), pipeline) }
    private val pipelineLazy =
        lazy { MediaHost(context, cameraConfig, endpoint, cameraSession, frameSender, signingSession, cameraController, connection, startPacket, preview, telemetry, reporter) }
    /**
     * Read only when previewLazy is first forced; PreviewBinder gets the value held at that
     * moment, and later assignments do not reach a binder that is already built.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private val pipeline: CapturePipeline get() = pipelineLazy.value
    private val previewLazy = lazy { PreviewBinder(context, settings, surfaceTexture) }
    private val cameraSessionLazy = lazy {
        // Receives cameraState itself rather than the read-only view other parts get. It reads
        // scheduler and session; scheduler is assigned eagerly, so forcing this after construction
        // finds it set.
        CameraSession(
            context,
            cameraConfig.cameraState,
            cameraConfig.previewSize,
            cameraConfig.cameraEvents2.asSharedFlow(),
            cameraConfig.cameraStates,
            cameraConfig.frameSources,
            scheduler.cameraSink,
            cameraConfig.cameraApi,
            cameraConfig.surfaceEvents.asSharedFlow(),
            cameraConfig.cameraEvents,
            settings.sensorOptions,
            session
        )
    }
    private val cameraSession: EventSource get() = cameraSessionLazy.value
    private val frameSenderLazy = lazy {
        CameraEvents(
            context,
            cameraConfig.cameraState.asStateFlow(),
            cameraConfig.previewSize.asStateFlow(),
            cameraConfig.codecSelector.asStateFlow(),
            cameraConfig.statusText,
            cameraConfig.frames.asSharedFlow(),
            cameraConfig.encodedFrames,
            cameraConfig.outcomes,
            scheduler.submissionHandler
        )
    }
    private val frameSender: ScanListener get() = frameSenderLazy.value
    /**
     * Receives this while construction is still running; anything it reads from this in its own
     * constructor finds fields declared below, such as reporter and scheduler, not yet assigned.
     */
    private val coordinator = SessionCoordinator(this)
    private val cameraControllerLazy = lazy {
        CameraController(
            context,
            coordinator,
            settings.cameraOptions,
            cameraConfig.sessionState.asStateFlow(),
            cameraConfig.cameraState.asStateFlow(),
            cameraConfig.frameSources.asSharedFlow(),
            cameraConfig.outcome2Events,
            scheduler.sessionLifecycle
        )
    }
    private val cameraController: ManagedSession get() = cameraControllerLazy.value
    /**
     * Eager; it reads context and cameraConfig, whose lazies are declared above, and gets a fixed
     * set of five sensor types: accelerometer, linear acceleration, gyroscope, gravity and
     * rotation vector.
     */
    private val sessionState: SessionStateHolder = SessionStateMachine(
        context,
        cameraConfig.sensorReadings,
        cameraConfig.sensorTypes,
        SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR)),
        cameraConfig.sensorWindowMillis
    )
    /**
     * Shares sensorWindowMillis with sessionState and gets only a read-only view of
     * sensorReadings, while sessionState gets the flow itself.
     */
    override val telemetry: FeatureSource = FrameFeatureSource(
        sessionState,
        cameraConfig.sensorReadings.asSharedFlow(),
        cameraConfig.sensorWindowMillis
    )
    /**
     * Eager, so that scheduler and tracker can read its sinks and registry during construction.
     */
    private val reporter: Reporter<JSONObject> = EventStatsReporter(context)
    /**
     * Must stay after reporter; initializers run top to bottom, and reading it earlier would
     * see it unassigned.
     */
    override val scheduler: ComponentProvider = reporter.sinks
    /**
     * ProgressStreams gets sessionState itself, where CameraController and CameraStateFlows get
     * read-only views, and it also gets scheduler.byteSink.
     */
    private val connectionLazy = lazy {
        ProgressStreams(
            context,
            token,
            endpoint,
            settings.connectionSettings,
            cameraConfig.messageEvents.asSharedFlow(),
            cameraConfig.outcome3Events,
            cameraConfig.sessionState,
            scheduler.byteSink
        )
    }
    private val connection: Detector get() = connectionLazy.value
    private val startPacketLazy = lazy {
        // Reads signingSession, so forcing startPacket can throw the same way that getter does.
        SignedToken(
            token,
            settings,
            session,
            cameraConfig.sensorTypes.asStateFlow(),
            signingSession,
            assuranceInfo
        )
    }
    private val startPacket: ClientStartPacket get() = startPacketLazy.value
    override val session: SessionData get() = sessionDataLazy.value
    private val preview: ProgressListener get() = previewLazy.value
    private val uiLazy = lazy {
        CameraStateFlows(
            settings.cameraOptions,
            cameraConfig.surfaceEvents,
            cameraConfig.cameraState.asStateFlow(),
            cameraConfig.previewSize.asStateFlow(),
            cameraConfig.countEvents,
            cameraConfig.sessionState.asStateFlow(),
            cameraConfig.orientation,
            cameraConfig.deviceOrientation,
            reporter.registry.valueStateHolder.valueState,
            cameraConfig.viewSize,
            cameraConfig.cropRect,
            cameraConfig.phaseState.asStateFlow(),
            cameraConfig.progressState.asStateFlow(),
            cameraConfig.phaseUpdates,
            cameraConfig.phaseEvents.asSharedFlow(),
            cameraConfig.phaseChanges.asSharedFlow(),
            cameraConfig.progressEvents.asSharedFlow(),
            cameraConfig.progressUpdates.asSharedFlow(),
            cameraConfig.modes.asSharedFlow(),
            cameraConfig.proveStates,
            cameraConfig.statusLines.asStateFlow(),
            cameraConfig.overlayFrame.asStateFlow()
        )
    }

    /**
     * Eager, and reads reporter.registry, so it must stay below reporter.
     */
    private val tracker = Tracker(
        context,
        cameraConfig.cameraState.asStateFlow(),
        cameraConfig.previewSize.asStateFlow(),
        cameraConfig.statusText.asStateFlow(),
        cameraConfig.cameraApi.asStateFlow(),
        reporter.registry.cameraStateProvider.stateFlow.asStateFlow(),
        reporter.registry.valueStateHolder.valueState.asStateFlow(),
        reporter.registry.sessionProvider.stateFlow.asStateFlow(),
        reporter.registry.appStateProvider.firstState.asStateFlow(),
        cameraConfig.viewSize.asStateFlow(),
        cameraConfig.cropRect.asStateFlow(),
        cameraConfig.messages.asSharedFlow(),
        cameraConfig.faceFeatures.asSharedFlow(),
        cameraConfig.statusLines
    )

    /**
     * Runs after all the initializers above, so reporter and cameraConfig are set by now;
     * registering ui forces uiLazy, so CameraStateFlows is built during construction rather than
     * on first use.
     */
    init {
        // Must stay in an init block below uiLazy's declaration; the ui getter reads that field,
        // which is set only once its initializer above has run.
        ComponentRegistry.register(ui)
    }
}
