/*
 * Tests two frame stages. FeatureExtractor finds the face in a drawn frame and reports each frame
 * to a TimeRangeSink, whose calls and recorded ranges are captured in order.
 * CaptureSession.processFrame ranks the frames of each step, publishes each step's best as a
 * FrameSnapshot and hands the last step's figures to the ListenerRegistry callback.
 */
package com.jallelor.sdk.frame

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.analysis.FrameListener
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.events2.ListenerRegistry
import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.face.FaceDetector
import com.jallelor.sdk.flag.HoldCheckpointData
import com.jallelor.sdk.imaging.faceFrame
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceFrameTest {

    @Test
    fun extractFeatureFindsTheFaceAndReportsFrameRates() = runBlocking {
        val calls = mutableListOf<String>()
        val ranges = mutableListOf<Timestamp>()
        val sink = object : TimeRangeSink {
            override fun start() { calls += "start" }
            override fun release() { calls += "release" }
            override fun stop() { calls += "stop" }
            override suspend fun recordRange(timestamp: Timestamp, timestamp2: Timestamp) {
                calls += "range"
                ranges += listOf(timestamp, timestamp2)
            }
        }
        val extractor = FeatureExtractor(sink)
        // faceFrame(0.5f) draws an oval 100 px wide and 0.6 × 200 = 120 px tall, centred at x =
        // 100 in a 200 px frame.
        val face = extractor.extractFeature(faceFrame(0.5f))!!
        assertEquals(0.5, face.sample, 0.02)
        assertEquals(100f, face.bounds.centerX(), 1f)
        assertEquals(120f, face.bounds.height(), 2f)
        // A zero-width frame has no oval, so no face is found.
        assertNull(extractor.extractFeature(faceFrame(0f)))
        // stop counts the frames with a face, release every frame.
        assertEquals(listOf("start", "release", "stop", "range", "release", "range"), calls)
        // The first frame has no interval yet: no rate, not an infinite one.
        assertEquals(listOf(0.0, 0.0, 0.0), ranges[0].let { listOf(it.average, it.maximum, it.minimum) })
        // The second frame's time (s) and the rate it gives (per s).
        val (rate, interval) = ranges[2] to ranges[3]
        // A positive interval keeps its reciprocal rate finite.
        assertTrue(interval.average > 0)
        // With a single interval recorded, its maximum and average coincide.
        assertEquals(interval.maximum, interval.average, interval.maximum * 1e-4)
        // The rate is the reciprocal of the interval: 0.05 s would give 20 per s.
        assertEquals(1 / interval.average, rate.average, rate.average * 1e-4)
        assertEquals(rate.average, rate.maximum, rate.average * 1e-4)
    }

    @Test
    fun processFrameKeepsAndPublishesTheBestFrameOfEachStep() = runBlocking {
        // A replay of 4 keeps the snapshots published during processFrame, so the later take(2)
        // still receives them.
        val results = MutableSharedFlow<FrameSnapshot>(replay = 4)
        // Completed by the registry callback with the finished step's checkpoint data.
        val checkpoint = CompletableDeferred<HoldCheckpointData>()
        val session = CaptureSession(results, ListenerRegistry { checkpoint.complete(it) })
        val sharpest = mutableListOf<Bitmap>()
        // Two steps (slots 1 and 2 of 2), at most 3 frames in the first, the last one 600 ms long.
        fun frame(slot: Int, grey: Int): FrameListener {
            val bitmap = faceFrame(0.5f, grey)
            // The grey 250 frame of each step is the one expected as best, kept in step order.
            if (grey == 250) sharpest += bitmap
            val source = object : FrameSource {
                override fun getBitmap() = bitmap
                // Every thumbnail index returns the same bitmap.
                override fun getGreyThumbnail(index: Int) = bitmap
                override fun getTimestamp() = 0L
                override fun getFrameBytes(index: Int) = ByteArray(0)
            }
            val face = FaceDetector().detect(bitmap)
            return session.processFrame(source, bitmap, face, face!!.bounds, FrameListener.READY, slot, 2, 3, true, 600)
        }
        // The fourth frame of step 1 is past its 3 and is left out, though sharper.
        listOf(120, 250, 60, 255).forEach { assertEquals(FrameListener.READY, frame(1, it)) }
        listOf(60, 120, 250).forEach { assertEquals(FrameListener.READY, frame(2, it)) }
        // Waiting 650 ms outlasts the 600 ms last step, so the next frame ends the face path.
        delay(650)
        // This frame is not counted: the step data below still holds three frames.
        assertEquals(FrameListener.END_FACE_PATH, frame(2, 90))
        val data = withTimeout(5000) { checkpoint.await() }
        // One snapshot for each of the two steps, in step order.
        val published = withTimeout(5000) { results.take(2).toList() }
        session.stop()
        // assertSame requires the very bitmap instance that was passed in, not an equal copy.
        assertSame(sharpest[0], published[0].bitmap)
        assertSame(sharpest[1], published[1].bitmap)
        // Step 2: three frames, the third the best, the first scoring lower.
        assertEquals(3, data.numberFrames)
        assertEquals(3, data.bestFrameNumber)
        // The grey 60 first frame must score above zero but below the grey 250 best.
        assertTrue(data.firstFrameScore > 0 && data.firstFrameScore < data.bestFrameScore)
    }
}
