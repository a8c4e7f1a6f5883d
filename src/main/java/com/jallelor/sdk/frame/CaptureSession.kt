package com.jallelor.sdk.frame

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.analysis.FrameListener
import com.jallelor.sdk.events2.ListenerRegistry
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.flag.HoldCheckpointData
import com.jallelor.sdk.state.FrameProcessor
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.BitmapUtils
import com.jallelor.sdk.utils.ScoreCalculator
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class CaptureSession(
    private val resultFlow: MutableSharedFlow<FrameSnapshot>,
    private val listener: ListenerRegistry
) : BaseCoroutineScope(), FrameProcessor {

    private var frameCounter = 0
    internal var lastFaceIndex = 0
    private val tracker = StepTimer()
    private val scoreCalculator = ScoreCalculator()
    private var stage = 1

    private var currentSample: FrameSample? = null

    internal var bufferSize = 10

    internal var collectedFaceIndex = -1
    private var frameFlow: MutableSharedFlow<FrameSnapshot>? = null
    private var lastTimeNanos = 0L
    internal var deadlineNanos = 0L

    private var captureJob: Job? = null

    internal val state = AtomicInteger(-1)

    private var lastScore = 0.0

    internal val frameCount = AtomicInteger(0)

    inner class FrameSample(val frame: FrameSnapshot) {

        private var cachedScore: Double? = null

        // Computed lazily once; the setter lets advanceFrame store an already computed score.
        var score: Double
            get() = cachedScore ?: computeFrameScore(frame).apply { cachedScore = this }
            set(value) {
                cachedScore = value
            }
    }

    override fun processFrame(
        source: FrameSource,
        image: Bitmap,
        landmarks: FaceFeature?,
        boundingBox: RectF,
        path: FrameListener,
        faceSlot: Int,
        frameBucket: Int,
        maxFrames: Int,
        newCapture: Boolean,
        counter: Int
    ): FrameListener {
        if (frameFlow == null) {
            startCapture(frameBucket, maxFrames, newCapture)
        }

        frameCounter++

        stage++

        this.bufferSize = frameBucket

        val sameFace = lastFaceIndex != faceSlot

        val newFace = faceSlot == frameBucket

        // Slot equal to frameBucket ends on the time deadline; other slots end once stage, already
        // incremented, exceeds maxFrames.
        val tooManyFrames = if(newFace) (deadlineNanos < System.nanoTime()) else stage > maxFrames

        if (sameFace) {

            tracker.markStart()

            lastFaceIndex = faceSlot

            ("STARTED frameCounter=$frameCounter stageCounter=$stage sameFace=$sameFace newFace=$newFace " +
                    "newCapture=$newCapture maxFrames=$maxFrames counter=$counter").trace(this)

            // Slot changed, so the step count restarts and this frame is emitted as stage 1.
            stage = 1

            if (newFace && newCapture) {
                "Got lastFaceId=${lastFaceIndex} STARTED newFace=$newFace".trace(this)
                // counter is in milliseconds, e.g. 500 gives a deadline 500,000,000 ns from now.
                deadlineNanos = System.nanoTime() + counter * 1000000L
            }

            val frame = FrameSnapshot(source, image, landmarks, boundingBox, path, faceSlot, newFace, stage)

            emitFrame(frame)
        } else {
            if (tooManyFrames) {
                if (newFace) {
                    "Got FINISHED newFace=$newFace tooManyFrames=$tooManyFrames".trace(this)
                    lastTimeNanos = System.nanoTime()
                    val frame = FrameSnapshot(source, image, landmarks, boundingBox, path, faceSlot, newFace, 1)

                    emitFrame(frame)

                    // Signals the caller that this face path is over; otherwise the given path is
                    // returned unchanged.
                    return FrameListener.END_FACE_PATH
                } else {
                    "Got self FINISHED newFace=$newFace tooManyFrames=$tooManyFrames".trace(this)
                }
            } else {
                "Got STARTED1 tooManyFrames=$tooManyFrames".trace(this)
                tracker.markStart()
                val frame = FrameSnapshot(source, image, landmarks, boundingBox, path, faceSlot, newFace, stage)
                emitFrame(frame)
            }
        }
        return path
    }

    private fun emitFrame(frame: FrameSnapshot) {
        // Set before emitting, so the collector counts the frames queued behind the one it takes.
        state.set(frame.instanceId)
        // tryEmit never suspends; a frame that does not fit the buffer is dropped.
        frameFlow?.tryEmit(frame)
        tracker.recordValue(frameCount.get())
    }

    private fun startCapture(frameBucket: Int, maxFrames: Int, newCapture: Boolean) {
        // The first argument is the replay size, e.g. maxFrames 5 * frameBucket 10 keeps 50
        // frames, so frames emitted before the launched collector subscribes are still delivered.
        val newFlow = MutableSharedFlow<FrameSnapshot>(maxFrames * frameBucket)
        frameFlow = newFlow
        captureJob = launch(block = CollectSuspendLambda(newFlow, this, newCapture))
    }

    private fun computeFrameScore(frame: FrameSnapshot): Double {
        val bitmap = frame.bitmap
        // Scores only the face region when bounds exist, else the whole bitmap; a failed crop
        // throws.
        return (frame.faceFeature?.bounds?.let { rect ->
            BitmapUtils.cropBitmap(
                bitmap,
                rect.left.toInt(),
                rect.top.toInt(),
                (rect.right - rect.left).toInt(),
                (rect.bottom - rect.top).toInt()

            ) ?: error("Bitmap can not be null")
        } ?: bitmap).let(scoreCalculator::computeScore)
    }

    internal fun advanceFrame(frame: FrameSnapshot) {
        currentSample?.apply {
            val score = computeFrameScore(frame)
            // Strictly greater, so on a tie the earlier frame stays best.
            val better = score > this.score

            "ADVANCE ${better} with ${frame.frameIndex} ${frame.rotation}".trace(this@CaptureSession)

            if (better) {
                currentSample = FrameSample(frame).apply {
                    this.score = score
                }
            }

            // Inside apply, this.frame is still the previous best sample's frame, so the best
            // rotation is the incoming frame's when it just replaced it.
            tracker.recordRange((if (better) frame else this.frame).rotation, frame.rotation)
        }
    }

    internal fun finishFrame(frame: FrameSnapshot) {
        val finished = currentSample?.frame?.isMirrored == true
        if (finished) {
            "FINISHED ${currentSample?.frame?.frameIndex}".trace(this)

            tracker.markEnd()

            // Both run while currentSample is still set, because reportScore reads its score
            // before it is cleared below.
            publishResults()
            reportScore()
        }

        // reportScore above has already used the lastScore of an earlier mirrored frame; this
        // frame's score only takes effect afterwards.
        if (frame.isMirrored) lastScore = computeFrameScore(frame)

        // The best sample of the closing step is published before being replaced or dropped.
        currentSample?.apply{
            "will publish ${this.frame.frameIndex} ${this.frame.rotation}".trace(this@CaptureSession)
                resultFlow.tryEmit(this.frame)
            }

        if (!finished) {
            tracker.startStep()
            currentSample = FrameSample(frame)
        } else {
            // Stops collecting entirely once a mirrored sample completes.
            currentSample = null
            captureJob?.cancel()
            captureJob = null
        }
    }

    private fun publishResults() {
        tracker.getSteps().forEach { data ->
            "FLOWFLOW ${data.start} ${data.step} ${data.current}}".trace(this@CaptureSession)
        }

        "Got new record for ${tracker.getElapsedNanos() / 1000000L}".trace(this)
    }

    /**
     * last() throws if tracker has no steps yet.
     */
    private fun reportScore() =
        tracker.getSteps().last().let { step ->
            listener.register(
                (HoldCheckpointData(
                    step.step,
                    step.start,
                    step.current,
                    frameCount.get(),
                    lastScore,
                    currentSample?.score ?: 0.0
                ))
            )
        }

    override fun doStop() {
        super.doStop()
        captureJob?.cancel()
        captureJob = null
    }
}
