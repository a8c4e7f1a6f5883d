/*
 * Tests EventHub's frame verdicts and the parts behind them. Frames are drawn with faceFrame and
 * the face is detected in them; EventHub.analyze then evaluates the session's expressions over the
 * face's figures to pick a FrameListener verdict and a CaptureState of metrics. Camera1 runs add a
 * torch phase driven through the ProcessorListener, and two further tests pin RatioParser's
 * grammar and Histogram's bucket rule.
 */
package com.jallelor.sdk.imaging

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.jallelor.sdk.analysis.FrameListener
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.ExposureSettings
import com.jallelor.sdk.face.FaceDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** A [size]-pixel square frame: a grey level [grey] oval [width] of the frame wide on a dark ground. */
internal fun faceFrame(width: Float, grey: Int = 180, height: Float = minOf(width * 1.2f, 0.96f), size: Int = 200): Bitmap {
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.rgb(20, 20, 20))
    // Width 0.5 and height 0.6 on 200 px give the oval (50, 40, 150, 160), centred in the frame.
    val oval = RectF((1 - width) / 2 * size, (1 - height) / 2 * size, (1 + width) / 2 * size, (1 + height) / 2 * size)
    // A zero width draws nothing, leaving a plain dark frame with no face.
    if (width > 0) canvas.drawOval(oval, Paint().apply { color = Color.rgb(grey, grey, grey) })
    return bitmap
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceVerdictTest {

    /** The session's expressions; [su] and [sl] (timeout and settled, p in seconds) as a test needs them. */
    private class Expressions(val su: String = "p > 5", val sl: String = "p > 1", val sd: String = "s") : Callback {
        /**
         * s tracks metricS, about 0.5 for a half-width face, so the 0.2 and 0.8 frames fall below
         * 0.3 and above 0.7, and the 0.5 frame lies between.
         */
        override fun getTooCloseExpression() = "s > 0.7"
        override fun getTooFarExpression() = "s < 0.3"
        /**
         * hMedian is 180 / 255 for a grey 180 face, so a grey 250 face reads near 0.98, past 0.9.
         */
        override fun getTooBrightExpression() = "h(0.5) > 0.9"
        override fun getScaleExpression() = sd
        override fun getVEstimateExpression() = "v"
        override fun getTimeoutExpression() = su
        override fun getSettledExpression() = sl
        override fun getPulseSampleExpression() = "1"
    }

    private val exposure = object : ExposureSettings {
        override fun getZoom(): Double? = null
        override fun getZoomFactor(cameraApi2: CameraApi2, value: Float?) = 1.0
        override fun getZoomIndex(cameraApi2: CameraApi2, value: Float?, list: MutableList<Int>) = 0
    }

    private fun hub(api: CameraApi2, expressions: Callback, listener: FrameProcessor.ProcessorListener? = null) =
        EventHub(RuntimeEnvironment.getApplication(), api, expressions, listener, exposure)

    @Test
    fun analyzeGivesEachVerdictWithItsFigures() {
        val cases = listOf(
            // A face wider than tall: its crop must stay inside the face box to read it as too bright.
            faceFrame(0.6f, 250, height = 0.25f) to FrameListener.TOO_BRIGHT,
            faceFrame(0.2f) to FrameListener.TOO_FAR,
            faceFrame(0.8f) to FrameListener.TOO_CLOSE,
            faceFrame(0.5f) to FrameListener.READY
        )
        val hub = hub(CameraApi2.CAMERA2, Expressions())
        for ((bitmap, expected) in cases) {
            // A frame without a face first: it clears what the face before left.
            val none = hub.analyze(faceFrame(0f), null)
            assertEquals(FrameListener.NO_FACE, none.listener)
            // With no face every metric reads -1 and no crop is kept.
            assertEquals(-1.0, none.captureState.metricS, 0.0)
            assertEquals(-1.0, none.captureState.hMedian, 0.0)
            assertNull(hub.bitmap)
            val figures = hub.analyze(bitmap, FaceDetector().detect(bitmap)).also { assertEquals(expected, it.listener) }.captureState
            assertTrue(figures.usesCamera2)
            assertEquals(expected == FrameListener.TOO_BRIGHT, figures.flagTb)
            assertEquals(expected == FrameListener.TOO_FAR, figures.flagTf)
            assertEquals(expected == FrameListener.TOO_CLOSE, figures.flagTc)
            assertEquals(1.0, figures.metricC, 0.0)
            // The default scale expression is s, so metricSd and the scale both equal metricS.
            assertEquals(figures.metricS, figures.metricSd, 0.0)
            assertEquals(figures.metricS, hub.scale, 0.0)
        }
        val ready = hub.analyze(faceFrame(0.5f), FaceDetector().detect(faceFrame(0.5f))).captureState
        assertEquals(0.5, ready.metricS, 0.02)
        assertEquals(180 / 255.0, ready.hMedian, 0.02)
        // The crop keeps the middle 40% of the face's width and 60% of its height.
        assertEquals(40.0, hub.bitmap.width.toDouble(), 2.0)
        assertEquals(72.0, hub.bitmap.height.toDouble(), 2.0)
        // The label lists the three flags, all false for a ready face.
        assertTrue(hub.label.contains("-> tc = false tf = false tb = false"))
        // A threshold set after construction reaches the expressions as F.
        val fixed = hub(CameraApi2.CAMERA2, Expressions(sd = "F")).apply { setThreshold(0.25f) }
        fixed.analyze(faceFrame(0.5f), FaceDetector().detect(faceFrame(0.5f)))
        assertEquals(0.25, fixed.scale, 0.0)
    }

    @Test
    fun camera1VerdictRunsOnlyWhileLit() {
        val events = mutableListOf<String>()
        // lateinit lets the listener reach the hub it is passed into.
        lateinit var hub: EventHub
        val listener = object : FrameProcessor.ProcessorListener {
            override fun onStart() = hub.setTorchEnabled(true).also { events += "start" }
            override fun onStop() = hub.setTorchEnabled(false).also { events += "stop" }
        }
        // Every lit face times out at once; the unlit phase never settles by time.
        hub = hub(CameraApi2.CAMERA1, Expressions(su = "p £ 0", sl = "p > 60"), listener)
        val face = faceFrame(0.5f)
        val dark = faceFrame(0f)
        // The first face frame gives no verdict and starts the lit phase.
        assertNull(hub.analyze(face, FaceDetector().detect(face)))
        assertEquals(listOf("start"), events)
        // The lit frame gives READY from Camera1 and ends the lit phase at once.
        val lit = hub.analyze(face, FaceDetector().detect(face))
        assertEquals(FrameListener.READY, lit.listener)
        assertFalse(lit.captureState.usesCamera2)
        assertEquals(listOf("start", "stop"), events)
        // The timeout asks for one more start even without a face.
        assertNull(hub.analyze(dark, null))
        assertEquals(FrameListener.NO_FACE, hub.analyze(dark, null).listener)
        assertNull(hub.analyze(dark, null))
        assertEquals(listOf("start", "stop", "start", "stop"), events)
        // Settled once the unlit phase has lasted: a start without a face.
        hub = hub(CameraApi2.CAMERA1, Expressions(sl = "p £ 0"), listener).apply { setTorchEnabled(false) }
        assertNull(hub.analyze(dark, null))
        assertEquals(listOf("start", "stop", "start", "stop", "start"), events)
    }

    @Test
    fun ratioParserRules() {
        val parser = RatioParser()
            .addOperator(RatioParser.Operator('>', 10, 10, 'B'.code, false) { a, _, b -> if (a > b) 1.0 else 0.0 })
            .addOperator(RatioParser.Operator('&', 5, 5, 'B'.code, false) { a, _, b -> if (a == 1.0 && b == 1.0) 1.0 else 0.0 })
            .addFunction("clamp") { _, source -> minOf(maxOf(source.value, source.value), source.value) }
            .defineConstant("k", 10.0)
            .setVariable("k", 1.0)
            .setVariable("x", 2.0)
        // Worked rules: 1 + 2 * 9 = 19; 8 - 3 - 2 groups from the left to 3; 2 ^ 3 ^ 2 groups from
        // the right to 2 ^ 9 = 512; -2 ^ 2 is -(4); k * x = 20 shows the constant k = 10
        // outlasting setVariable; the comparison case is (2 > 1) & (4 > 3) = 1; .5 parses as 0.5.
        val values = mapOf(
            "1 + 2 * 3 ^ 2" to 19.0,
            "8 - 3 - 2" to 3.0,
            "2 ^ 3 ^ 2" to 512.0,
            "-2 ^ 2" to -4.0,
            "(1 + 2) * -x" to -6.0,
            "k * x" to 20.0,
            "1 + 1 > 1 & x * 2 > 3" to 1.0,
            "clamp(x * 5, 0, k - 1) + .5" to 9.5
        )
        values.forEach { (text, value) -> assertEquals(text, value, parser.evaluate(text), 1e-9) }
        // parse reads a ratio: 1/2 gives 0.5, and an incomplete 1/ gives null rather than
        // throwing.
        assertEquals(0.5, RatioParser().parse("1/2")!!, 0.0)
        assertNull(RatioParser().parse("1/"))
        // Each text is malformed or unknown: a dangling operator, an unclosed bracket, two numbers
        // side by side, an undefined name, an unknown function, missing arguments, a bad number,
        // or null.
        for (bad in listOf("1 +", "(1 + 2", "1 2", "y", "f(1)", "clamp()", "clamp(1 2)", "1..2", null)) {
            try {
                parser.evaluate(bad)
                // fail throws an AssertionError, which the catch below does not take, so a missing
                // exception fails the test.
                fail("no ExpressionException on $bad")
            } catch (expected: ExpressionException) {
            }
        }
    }

    @Test
    fun histogramBucketIsTheFirstLevelPastTheShare() {
        // A 10 × 10 frame of grey 200 whose top 3 rows are grey 10.
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(200, 200, 200))
        for (x in 0 until 10) for (y in 0 until 3) bitmap.setPixel(x, y, Color.rgb(10, 10, 10))
        val histogram = Histogram(bitmap)
        // Level 10 holds 30 of 100 pixels, a share of 0.3: that is past 0.29, giving bucket 10,
        // but not past 0.3 itself, so that share goes to the next level, 200, which reaches 1.0.
        assertEquals(10, histogram.computeBucket(0.29))
        assertEquals(200, histogram.computeBucket(0.3))
        // No level is past a share of 1.0, so the result is -1.
        assertEquals(-1, histogram.computeBucket(1.0))
    }
}
