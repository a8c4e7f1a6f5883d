package com.jallelor.sdk.session

import android.content.Context
import android.graphics.SurfaceTexture
import com.jallelor.sdk.ComponentRegistry
import com.jallelor.sdk.api.AppContextHolder
import com.jallelor.sdk.api.CameraDependencies
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.diagnostics.EventStatsReporter
import com.jallelor.sdk.diagnostics.Reporter
import com.jallelor.sdk.frame.FrameEncoder
import com.jallelor.sdk.frame.CameraSession
import com.jallelor.sdk.frame.CameraStateFlows
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.frame.SensorFeatureSource
import com.jallelor.sdk.frame.ServerConnection
import com.jallelor.sdk.frame.SensorTypes
import com.jallelor.sdk.frame.SessionCoordinator as CameraController
import com.jallelor.sdk.frame.MotionSensorListener
import com.jallelor.sdk.frame.SignedToken
import com.jallelor.sdk.frame.SessionHandle
import com.jallelor.sdk.frame.StatusWriter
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
 * Most collaborators are built lazily on first read; the eager fields below depend on being
 * declared after everything they read.
 */
class SessionImpl(
    private val dataSource: AppContextHolder,
    private val token: String,
    private val endpoint: String,
    val settings: CaptureConfig,
    private val timer: AssuranceInfo
) : CameraDependencies {

    /**
     * Each read goes through to dataSource.session and may throw; analyzer and bridge read it when
     * first forced.
     */
    val camera: SigningSession
        @Throws(UnexpectedErrorException::class)
        get() = dataSource.session
    private val contextLazy = lazy { dataSource.context }
    override val context: Context get() = contextLazy.value
    private val stateLazy = lazy(ConnectingStateProvider)
    val recorder: SessionHandle get() = recorderLazy.value
    private val ui: StateStreams get() = uiLazy.value
    override val cameraConfig: ScanStateFlows
        get() = stateLazy.value
    private val loggerLazy = lazy(SessionProvider)
    private val recorderLazy = lazy { SessionHandle(token, cameraConfig.jalleLorState.asStateFlow(), analyzer) }
    private val analyzerLazy =
        lazy { MediaHost(context, cameraConfig, endpoint, configs, cameraHolder, camera, errors, results, bridge, overlayFlows, telemetry, networkSource) }
    private var surfaceTexture: SurfaceTexture? = null
    private val analyzer: CapturePipeline get() = analyzerLazy.value
    /**
     * surfaceTexture is read once, when this lazy is first forced; later assignments never reach
     * the PreviewBinder.
     */
    private val overlayLazy = lazy { PreviewBinder(context, settings, surfaceTexture) }
    /**
     * Reads scheduler, which is assigned further down, so this may only be forced after
     * construction passes that point. cameraState goes in here as the mutable flow, while other
     * components get only asStateFlow views that cannot emit.
     */
    private val configLazy = lazy {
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
    private val configs: EventSource get() = configLazy.value
    private val cameraLazy = lazy {
        FrameEncoder(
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
    private val cameraHolder: ScanListener get() = cameraLazy.value
    /**
     * Hands out this while construction is still running; properties declared below are unassigned
     * at that moment, so SessionCoordinator must not read them in its constructor.
     */
    private val callbacks = SessionCoordinator(this)
    private val errorLazy = lazy {
        CameraController(
            context,
            callbacks,
            settings.cameraOptions,
            cameraConfig.sessionState.asStateFlow(),
            cameraConfig.cameraState.asStateFlow(),
            cameraConfig.frameSources.asSharedFlow(),
            cameraConfig.outcome2Events,
            scheduler.sessionLifecycle
        )
    }
    private val errors: ManagedSession get() = errorLazy.value
    /**
     * Eager, so building it forces the context and cameraConfig lazies during construction.
     */
    private val sessionState: SessionStateHolder = MotionSensorListener(
        context,
        cameraConfig.errors,
        cameraConfig.result,
        SensorTypes(setOf(1, 10, 4, 9, 11)),
        cameraConfig.elapsedMillis
    )
    /**
     * Must stay after sessionState, which it takes by value.
     */
    override val telemetry: FeatureSource = SensorFeatureSource(
        sessionState,
        cameraConfig.errors.asSharedFlow(),
        cameraConfig.elapsedMillis
    )
    private val networkSource: Reporter<JSONObject> = EventStatsReporter(context)
    /**
     * Must stay after networkSource; initializers run top to bottom, and reading it earlier would
     * see it unassigned.
     */
    override val scheduler: ComponentProvider = networkSource.error
    private val resultLazy = lazy {
        ServerConnection(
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
    private val results: Detector get() = resultLazy.value
    private val bridgeLazy = lazy {
        SignedToken(
            token,
            settings,
            session,
            cameraConfig.result.asStateFlow(),
            camera,
            timer
        )
    }
    private val bridge: ClientStartPacket get() = bridgeLazy.value
    override val session: SessionData get() = loggerLazy.value
    private val overlayFlows: ProgressListener get() = overlayLazy.value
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
            networkSource.viewport.valueStateHolder.valueState,
            cameraConfig.viewSize,
            cameraConfig.label,
            cameraConfig.phaseState.asStateFlow(),
            cameraConfig.progressState.asStateFlow(),
            cameraConfig.phaseUpdates,
            cameraConfig.phaseEvents.asSharedFlow(),
            cameraConfig.phaseChanges.asSharedFlow(),
            cameraConfig.progressEvents.asSharedFlow(),
            cameraConfig.progressUpdates.asSharedFlow(),
            cameraConfig.modes.asSharedFlow(),
            cameraConfig.proveStates,
            cameraConfig.token.asStateFlow(),
            cameraConfig.overlayFrame.asStateFlow()
        )
    }

    /**
     * Eager, and reads networkSource.viewport, so it must stay below networkSource.
     */
    private val tracker = StatusWriter(
        context,
        cameraConfig.cameraState.asStateFlow(),
        cameraConfig.previewSize.asStateFlow(),
        cameraConfig.statusText.asStateFlow(),
        cameraConfig.cameraApi.asStateFlow(),
        networkSource.viewport.cameraStateProvider.stateFlow.asStateFlow(),
        networkSource.viewport.valueStateHolder.valueState.asStateFlow(),
        networkSource.viewport.sessionProvider.stateFlow.asStateFlow(),
        networkSource.viewport.appStateProvider.firstState.asStateFlow(),
        cameraConfig.viewSize.asStateFlow(),
        cameraConfig.label.asStateFlow(),
        cameraConfig.messages.asSharedFlow(),
        cameraConfig.faceFeatures.asSharedFlow(),
        cameraConfig.token
    )

    /**
     * Runs after all the initializers above, so networkSource and cameraConfig are set by now;
     * registering ui forces uiLazy, so CameraStateFlows is built during construction rather than
     * on first use.
     */
    init {
        ComponentRegistry.register(ui)
    }
}
