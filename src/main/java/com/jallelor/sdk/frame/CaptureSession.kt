/*
 * Picks the best-scoring frame for each face slot during a capture. processFrame paces incoming
 * camera frames per slot, using a frame cap for ordinary slots and a time deadline for the last
 * slot. It pushes those frames into a shared flow, and the first call launches that flow's
 * collector job. advanceFrame keeps whichever frame scores highest, and finishFrame publishes that
 * best sample to resultFlow and seeds the next one. When a last-slot sample completes, finishFrame
 * reports timing and score data to the listener registry and cancels the collector; currentSample
 * and stepTimer carry state between these methods.
 */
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

    /**
     * Total frames seen by processFrame; it is only read for tracing.
     */
    private var frameCounter = 0
    internal var currentSlot = 0
    private val stepTimer = StepTimer()
    private val scoreCalculator = ScoreCalculator()
    /**
     * Position of the current frame within its slot; it is reset to 1 on a slot change and
     * compared with maxFrames to cap ordinary slots.
     */
    private var stage = 1

    /**
     * Best frame so far for the current step, with a lazily cached score; it is null before the
     * first finishFrame and after a last-slot sample completes.
     */
    private var currentSample: FrameSample? = null

    internal var lastSlot = 10

    internal var collectedId = -1
    private var frameFlow: MutableSharedFlow<FrameSnapshot>? = null
    private var lastTimeNanos = 0L
    /**
     * Cutoff for the last slot on the System.nanoTime clock; it is set when the last slot starts
     * in a new capture.
     */
    internal var deadlineNanos = 0L

    private var captureJob: Job? = null

    internal val emittedId = AtomicInteger(-1)

    private var firstFrameScore = 0.0

    internal val queueSize = AtomicInteger(0)

    /**
     * Pairs a frame with its score, which is computed once on first read unless it is assigned up
     * front.
     */
    inner class FrameSample(val frame: FrameSnapshot) {

        private var cachedScore: Double? = null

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
        // The flow and collector job are created once per session, sized from the first call's
        // arguments.
        if (frameFlow == null) {
            startCapture(frameBucket, maxFrames, newCapture)
        }

        frameCounter++

        stage++

        this.lastSlot = frameBucket

        val slotChanged = currentSlot != faceSlot

        val isLastSlot = faceSlot == frameBucket

        // Example with maxFrames = 3: stages 1, 2 and 3 of an ordinary slot pass and stage 4 is
        // dropped, while the last slot runs until deadlineNanos.
        val tooManyFrames = if(isLastSlot) (deadlineNanos < System.nanoTime()) else stage > maxFrames

        if (slotChanged) {

            stepTimer.markStart()

            currentSlot = faceSlot

            ("STARTED frameCounter=$frameCounter stageCounter=$stage slotChanged=$slotChanged isLastSlot=$isLastSlot " +
                    "newCapture=$newCapture maxFrames=$maxFrames counter=$counter").trace(this)

            // The reset comes after the increment above, so the first frame of each slot carries
            // stage 1.
            stage = 1

            if (isLastSlot && newCapture) {
                "Got currentSlot=${currentSlot} STARTED isLastSlot=$isLastSlot".trace(this)
                // counter is treated as milliseconds, so counter = 500 puts the deadline
                // 500,000,000 ns ahead.
                deadlineNanos = System.nanoTime() + counter * 1000000L
            }

            val frame = FrameSnapshot(source, image, landmarks, boundingBox, path, faceSlot, isLastSlot, stage)

            emitFrame(frame)
        } else {
            if (tooManyFrames) {
                // Only the last slot ends the face path; an ordinary slot past its cap drops the
                // frame and returns path unchanged.
                if (isLastSlot) {
                    "Got FINISHED isLastSlot=$isLastSlot tooManyFrames=$tooManyFrames".trace(this)
                    lastTimeNanos = System.nanoTime()
                    // The closing frame is always emitted with stage 1, whatever the count.
                    val frame = FrameSnapshot(source, image, landmarks, boundingBox, path, faceSlot, isLastSlot, 1)

                    emitFrame(frame)

                    return FrameListener.END_FACE_PATH
                } else {
                    "Got self FINISHED isLastSlot=$isLastSlot tooManyFrames=$tooManyFrames".trace(this)
                }
            } else {
                "Got STARTED1 tooManyFrames=$tooManyFrames".trace(this)
                stepTimer.markStart()
                val frame = FrameSnapshot(source, image, landmarks, boundingBox, path, faceSlot, isLastSlot, stage)
                emitFrame(frame)
            }
        }
        return path
    }

    private fun emitFrame(frame: FrameSnapshot) {
        // Set before emitting, so the collector counts the frames queued behind the one it takes.
        emittedId.set(frame.instanceId)
        frameFlow?.tryEmit(frame)
        stepTimer.recordQueueSize(queueSize.get())
    }

    private fun startCapture(frameBucket: Int, maxFrames: Int, newCapture: Boolean) {
        // The first argument is the replay size, so maxFrames 3 and frameBucket 4 give 12.
        val newFlow = MutableSharedFlow<FrameSnapshot>(maxFrames * frameBucket)
        frameFlow = newFlow
        captureJob = launch(block = CollectSuspendLambda(newFlow, this, newCapture))
    }

    /**
     * Scores only the face region when bounds are known, otherwise the whole bitmap. Bounds (10,
     * 20, 110, 220) crop a 100 by 200 region at (10, 20), and a null crop raises
     * IllegalStateException.
     */
    private fun computeFrameScore(frame: FrameSnapshot): Double {
        val bitmap = frame.bitmap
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
        // Does nothing until finishFrame has created a sample.
        currentSample?.apply {
            val score = computeFrameScore(frame)
            // Reading this.score computes and caches the old sample's score on first use; ties
            // keep the older frame.
            val better = score > this.score

            "ADVANCE ${better} with ${frame.slot} ${frame.stage}".trace(this@CaptureSession)

            if (better) {
                currentSample = FrameSample(frame).apply {
                    this.score = score
                }
            }

            // Inside apply, this.frame is still the previous best sample's frame, so the best
            // stage is the incoming frame's when it just replaced it.
            stepTimer.recordFrames((if (better) frame else this.frame).stage, frame.stage)
        }
    }

    internal fun finishFrame(frame: FrameSnapshot) {
        // A step completes only when the sample being closed came from the last slot.
        val finished = currentSample?.frame?.isLastSlot == true
        if (finished) {
            "FINISHED ${currentSample?.frame?.slot}".trace(this)

            stepTimer.markEnd()

            publishResults()
            // currentSample is still the completed sample here, so its score goes into the report.
            reportScore()
        }

        // reportScore above has already used the firstFrameScore of an earlier last-slot frame; this
        // frame's score only takes effect afterwards.
        if (frame.isLastSlot) firstFrameScore = computeFrameScore(frame)

        currentSample?.apply{
            "will publish ${this.frame.slot} ${this.frame.stage}".trace(this@CaptureSession)
                // The best frame of the closing step is emitted whether or not it ended the
                // capture; tryEmit drops it if resultFlow cannot take it without suspending.
                resultFlow.tryEmit(this.frame)
            }

        if (!finished) {
            stepTimer.startStep()
            // The incoming frame seeds the next step's sample.
            currentSample = FrameSample(frame)
        } else {
            // Stops collecting entirely once a last-slot sample completes.
            currentSample = null
            captureJob?.cancel()
            captureJob = null
        }
    }

    private fun publishResults() {
        // Only traces each recorded step and then the total elapsed milliseconds.
        stepTimer.getSteps().forEach { data ->
            "FLOWFLOW ${data.bestFrame} ${data.framesCaptured} ${data.maxQueueSize}}".trace(this@CaptureSession)
        }

        "Got new record for ${stepTimer.getElapsedNanos() / 1000000L}".trace(this)
    }

    /**
     * last() throws if stepTimer has no steps yet.
     */
    private fun reportScore() =
        stepTimer.getSteps().last().let { step ->
            listener.register(
                (HoldCheckpointData(
                    step.framesCaptured,
                    step.bestFrame,
                    step.maxQueueSize,
                    queueSize.get(),
                    firstFrameScore,
                    currentSample?.score ?: 0.0
                ))
            )
        }

    /**
     * Cancels the collector job after the base scope stops.
     */
    override fun doStop() {
        super.doStop()
        captureJob?.cancel()
        captureJob = null
    }
}
