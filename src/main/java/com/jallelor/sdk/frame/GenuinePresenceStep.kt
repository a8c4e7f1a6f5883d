package com.jallelor.sdk.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.SurfaceTexture
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.events2.LevelSource
import com.jallelor.sdk.events2.SubmissionHandler
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.CropRect
import com.jallelor.sdk.state.FaceExtractor
import com.jallelor.sdk.state.Frame
import com.jallelor.sdk.state.Outcome2
import com.jallelor.sdk.state.Outcome3
import com.jallelor.sdk.state.ProcessorStep
import com.jallelor.sdk.state.phase.PhaseUpdate
import com.jallelor.sdk.state.progress.ProgressEvent
import com.jallelor.sdk.state.progress.ProgressUpdate
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The genuine-presence capture step: every frame is sent (Frame.SendFrame) and shown as the
 * preview frame, with the progress counting the frames sent; a face found in it is published with
 * its crop (normalised to the frame).
 */
internal class GenuinePresenceStep(
    private val context: Context,
    private val camera: CameraInfoProvider,
    private val session: SessionConfig,
    private val settings: ConstSettings,
    private val extractor: FaceExtractor,
    private val frames: MutableSharedFlow<Frame>,
    private val cropRect: MutableStateFlow<CropRect?>,
    private val commands: SharedFlow<PhaseUpdate>,
    private val progressEvents: MutableSharedFlow<ProgressEvent>,
    private val progressUpdates: MutableSharedFlow<ProgressUpdate>,
    private val levelSource: LevelSource,
    private val submissions: SubmissionHandler,
    private val errors: MutableSharedFlow<Outcome2>,
    private val previewFrame: MutableStateFlow<Bitmap?>,
    private val codecSelector: StateFlow<CodecSelector?>,
    private val cameraStates: MutableSharedFlow<CameraState>,
    private val outcomes: MutableSharedFlow<Outcome3>,
    private val sentFrames: MutableSharedFlow<Frame>,
    private val progress: MutableStateFlow<Int?>,
    private val messages: MutableSharedFlow<String>,
    private val faceFeatures: MutableSharedFlow<FaceFeature>,
    private val surfaceEvents: MutableSharedFlow<SurfaceTexture?>
) : BaseCoroutineScope(), ProcessorStep {
    private var sent = 0

    override val stepCount: Int
        get() = sent

    override suspend fun advance(frameSource: FrameSource) {
        val bitmap = frameSource.bitmap
        previewFrame.value = bitmap
        extractor.extractFeature(bitmap)?.let { face ->
            faceFeatures.emit(face)
            val box = face.bounds
            cropRect.value = CropRect(
                RectF(box.left / bitmap.width, box.top / bitmap.height, box.right / bitmap.width, box.bottom / bitmap.height)
            )
        }
        progress.value = ++sent
        frames.emit(Frame.SendFrame(frameSource, false, sent))
    }
}
