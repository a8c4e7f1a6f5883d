package com.jallelor.sdk.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import com.jallelor.sdk.analysis.FrameListener
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.core.CameraErrorHandler
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.events.EventHub as SessionDataHub
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.imaging.Callback
import com.jallelor.sdk.imaging.EventHub
import com.jallelor.sdk.imaging.FrameProcessor as Verdict
import com.jallelor.sdk.imaging.LuxData
import com.jallelor.sdk.sensor.LightSensorListener
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.CameraEvent
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.FaceExtractor
import com.jallelor.sdk.state.FeatureSource
import com.jallelor.sdk.state.Frame
import com.jallelor.sdk.state.FrameProcessor
import com.jallelor.sdk.state.Message
import com.jallelor.sdk.state.Outcome3
import com.jallelor.sdk.state.ProcessorStep
import com.jallelor.sdk.state.phase.PhaseChange
import com.jallelor.sdk.state.phase.PhaseEvent
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.state.progress.ProgressState
import com.jallelor.sdk.state.statusToHint
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The liveness capture step. Each frame: the face is found (FeatureExtractor), judged (the imaging
 * verdict, shown as the hint) and handed with its verdict to the CaptureSession, which keeps the
 * best frame of the step; each best frame it publishes becomes the preview frame, raises the
 * progress and is sent (Frame.SendFrame). The step ends when the CaptureSession ends its face path.
 * The camera's exposure data reach the verdict; a failure is reported as an Outcome3.Failure. Each
 * verdict is sent as a lux summary, with the ambient light of the step's light sensor.
 */
internal class LivenessStep(
    private val context: Context,
    camera: CameraInfoProvider,
    session: SessionConfig,
    private val extractor: FaceExtractor,
    private val hintLabel: MutableStateFlow<String?>,
    private val cameraEvents: MutableSharedFlow<CameraEvent>,
    previewSize: StateFlow<Size?>,
    private val phaseState: MutableStateFlow<PhaseState?>,
    phaseChanges: MutableSharedFlow<PhaseChange>,
    phaseEvents: MutableSharedFlow<PhaseEvent>,
    progressState: StateFlow<ProgressState?>,
    private val snapshots: SharedFlow<FrameSnapshot>,
    codecSelector: StateFlow<CodecSelector?>,
    cameraApi: StateFlow<CameraApi2?>,
    cameraStates: MutableSharedFlow<CameraState>,
    private val outcomes: MutableSharedFlow<Outcome3>,
    private val frames: MutableSharedFlow<Frame>,
    private val previewFrame: MutableStateFlow<Bitmap?>,
    private val progress: MutableStateFlow<Int?>,
    private val faceFeatures: MutableSharedFlow<FaceFeature>,
    telemetry: FeatureSource,
    private val captureSession: FrameProcessor,
    private val messages: MutableSharedFlow<Message>
) : BaseCoroutineScope(), ProcessorStep, Verdict.ProcessorListener {
    private val verdict: Verdict = EventHub(
        context, cameraApi.value, VerdictExpressions, this, CameraErrorHandler(SessionDataHub.getInstance().currentSession())
    )
    private val light = LightSensorListener(context).apply { start() }
    private var sent = 0
    private var ended = false

    override val framesSent: Int
        get() = sent

    init {
        launch(start = CoroutineStart.UNDISPATCHED) {
            snapshots.collect {
                previewFrame.value = it.bitmap
                progress.value = ++sent
                frames.emit(Frame.SendFrame(it.camera, false, sent))
            }
        }
        launch(start = CoroutineStart.UNDISPATCHED) {
            cameraEvents.collect { if (it is CameraEvent.SetExifData) verdict.setSettings(it.event) }
        }
    }

    override suspend fun advance(frameSource: FrameSource) {
        if (ended) return
        val bitmap = frameSource.bitmap
        val face = extractor.extractFeature(bitmap)
        face?.let { faceFeatures.emit(it) }
        val analysis = verdict.analyze(bitmap, face) ?: return
        val listener = analysis.listener
        // The light sensor gives -1 until its first reading
        val lux = light.lightValue.takeIf { it >= 0 }
        messages.tryEmit(Message.SendLuxData(LuxData(analysis.captureState, System.currentTimeMillis(), listener.name, lux)))
        phaseState.value = PhaseState.Hint(statusToHint(listener))
        hintLabel.value = listener.name
        // The verdict reads the smoothed size, which lags: a frame whose own face is out of the
        // READY range is not kept.
        if (listener != FrameListener.READY || face!!.sample !in VerdictExpressions.MIN_SIZE..VerdictExpressions.MAX_SIZE) return
        val path = captureSession.processFrame(
            frameSource, bitmap, face, face?.bounds ?: RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            listener, STEP_SLOT, STEP_SLOT, MAX_FRAMES, true, STEP_MILLIS
        )
        ended = path == FrameListener.END_FACE_PATH
    }

    // The verdict's lit phase (Camera1): it starts and stops the analysis of frames.
    override fun onStart() = verdict.setTorchEnabled(true)

    override fun onStop() = verdict.setTorchEnabled(false)

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        outcomes.tryEmit(Outcome3.Failure(exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception)))
        super.handleCoroutineException(context, exception)
    }

    override fun doStop() {
        captureSession.stop()
        light.stop()
    }

    private companion object {
        // One capture step: its slot is also the last one, so it ends on its deadline.
        const val STEP_SLOT = 1
        const val MAX_FRAMES = 5
        const val STEP_MILLIS = 2000
    }
}

/**
 * The verdict's expressions (RatioParser syntax; s is the smoothed face size, the face width over
 * the frame width; h(x) the face crop's histogram percentile; p the elapsed seconds).
 */
private object VerdictExpressions : Callback {
    // The face sizes judged READY
    const val MIN_SIZE = 0.3
    const val MAX_SIZE = 0.7

    override fun getTooCloseExpression() = "s > $MAX_SIZE"

    // s is -1 without a face, which is no face, not a face too far
    override fun getTooFarExpression() = "s > 0 & s < $MIN_SIZE"

    override fun getTooBrightExpression() = "h(0.5) > 0.9"

    override fun getScaleExpression() = "s"

    override fun getVEstimateExpression() = "v"

    override fun getTimeoutExpression() = "p > 5"

    override fun getSettledExpression() = "p > 1"

    override fun getPulseSampleExpression() = "1"
}
