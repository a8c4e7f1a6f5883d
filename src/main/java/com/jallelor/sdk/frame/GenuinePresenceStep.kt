/*
 * Drives one capture step frame by frame: advance() shows each frame as the preview, publishes any
 * face found in it with its box scaled to the frame, then counts the frame and sends it. The
 * running count is both the progress value and the number each sent frame carries, and framesSent
 * reads that same counter.
 */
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
    context: Context,
    camera: CameraInfoProvider,
    session: SessionConfig,
    settings: ConstSettings,
    private val extractor: FaceExtractor,
    private val frames: MutableSharedFlow<Frame>,
    private val cropRect: MutableStateFlow<CropRect?>,
    commands: SharedFlow<PhaseUpdate>,
    progressEvents: MutableSharedFlow<ProgressEvent>,
    progressUpdates: MutableSharedFlow<ProgressUpdate>,
    levelSource: LevelSource,
    submissions: SubmissionHandler,
    errors: MutableSharedFlow<Outcome2>,
    private val previewFrame: MutableStateFlow<Bitmap?>,
    codecSelector: StateFlow<CodecSelector?>,
    cameraStates: MutableSharedFlow<CameraState>,
    outcomes: MutableSharedFlow<Outcome3>,
    sentFrames: MutableSharedFlow<Frame>,
    private val progress: MutableStateFlow<Int?>,
    messages: MutableSharedFlow<String>,
    private val faceFeatures: MutableSharedFlow<FaceFeature>,
    surfaceEvents: MutableSharedFlow<SurfaceTexture?>
) : BaseCoroutineScope(), ProcessorStep {
    /**
     * Frames handled so far by advance(); it grows by one on each call, whether or not a face is
     * found.
     */
    private var sent = 0

    override val framesSent: Int
        get() = sent

    /**
     * Every call sends the frame, face or no face; a found face only adds the feature emit and the
     * crop update.
     */
    override suspend fun advance(frameSource: FrameSource) {
        val bitmap = frameSource.bitmap
        previewFrame.value = bitmap
        extractor.extractFeature(bitmap)?.let { face ->
            faceFeatures.emit(face)
            val box = face.bounds
            // Each edge is divided by the matching frame side, so the crop is normalised to the
            // frame: a left edge at 120 px in a 480 px wide frame becomes 0.25.
            cropRect.value = CropRect(
                RectF(box.left / bitmap.width, box.top / bitmap.height, box.right / bitmap.width, box.bottom / bitmap.height)
            )
        }
        // Pre-increment: the first frame reports 1, and the same value becomes the frame's number
        // in SendFrame below.
        progress.value = ++sent
        frames.emit(Frame.SendFrame(frameSource, false, sent))
    }
}
