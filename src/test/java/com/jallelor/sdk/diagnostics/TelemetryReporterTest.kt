package com.jallelor.sdk.diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.flag.HoldCheckpointData
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TelemetryReporterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val reporter = EventStatsReporter(context)

    private fun keys(json: JSONObject) = json.keys().asSequence().toSet()

    /** The sinks fed as the session's parts feed them, read back as JSON for a Capability. */
    @Test
    fun sinksFedLikeTheSessionComeOutAsJsonForACapability() = runBlocking {
        val battery = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42)
        shadowOf(battery).setIsCharging(true)
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setIsLowRamDevice(true)

        val sinks = reporter.sinks
        sinks.sessionLifecycle.prepare() // frame.SessionCoordinator.start
        sinks.cameraSink.setPreviewSizes(listOf(Size(1920, 1080), Size(640, 480))) // camera hub
        sinks.cameraSink.setCameraApi(CameraApi2.CAMERA2)
        val extractor = sinks.timeRangeSink // FeatureExtractor: start once, then per frame
        extractor.start()
        for (face in listOf(true, false, true, false)) {
            extractor.release()
            if (face) extractor.stop()
            extractor.recordRange(Timestamp(12.0, 15.0, 9.0, 1.0), Timestamp(11.0, 14.0, 8.0, 1.0))
        }
        sinks.byteSink.onBytesSent(100) // MessageRouter
        sinks.byteSink.onBytesSent(23)
        sinks.listenerRegistry.register(HoldCheckpointData(10, 3, 5, 4, 0.25, 0.75)) // CaptureSession

        val json = reporter.transform(Capability.Connected)
        assertEquals(42, json.getInt("battery_level"))
        assertTrue(json.getBoolean("battery_charging"))
        assertTrue(json.getBoolean("low_ram"))
        assertEquals("[\"1920x1080\",\"640x480\"]", json.getJSONArray("camera_supported_res").toString())
        assertEquals("CAMERA2", json.getString("camera_sdk"))
        assertFalse(json.getBoolean("is_callback"))
        assertTrue(json.getJSONArray("stacktrace").length() > 0)
        assertTrue(json.getLong("session_start_time") > 0)
        assertTrue(json.getLong("face_search_start_time") > 0)
        assertTrue(json.getBoolean("face_found"))
        assertEquals(0.5, json.getDouble("face_ratio"), 1e-6)
        assertEquals(123, json.getInt("total_sent_bytes"))
        val hold = json.getJSONObject("hold")
        assertEquals(10, hold.getInt("frames_captured"))
        assertEquals(3, hold.getInt("best_frame"))
        assertEquals(5, hold.getInt("max_queue_size"))
        assertEquals(4, hold.getInt("final_queue_size"))
        assertEquals(0.25, hold.getDouble("blur_score_first_frame"), 0.0)
        assertEquals(0.75, hold.getDouble("blur_score_best_frame"), 0.0)
        // The face-detection figures reach the flow the session shows.
        assertEquals(12.0, reporter.registry.appStateProvider.firstState.value.average, 0.0)
    }

    /** A probe is written only for the Capabilities it supports, and only once it has a value. */
    @Test
    fun probesLeftOutForUnsupportedCapabilityOrMissingValue() {
        // No low_ram (Connected only: the test above reads it there); no camera, hold, face ratio,
        // start times or phase time before they are fed.
        assertEquals(setOf("battery_level", "battery_charging", "is_callback", "stacktrace", "face_found",
            "samples_started", "total_sent_bytes"), keys(reporter.transform(Capability.Streamed)))
    }

    /** Phase timing: from the last Connected to the first Streamed after it, then fixed. */
    @Test
    fun phaseTimingRunsFromConnectedToStreamed() {
        reporter.onEvent(Capability.Streamed) // no Connected yet: nothing starts
        assertFalse(reporter.transform(Capability.Streamed).has("time_to_stream"))
        reporter.onEvent(Capability.Connected)
        Thread.sleep(100)
        val restart = System.currentTimeMillis()
        reporter.onEvent(Capability.Connected) // a later Connected restarts the phase
        assertFalse(reporter.transform(Capability.Connected).has("time_to_stream"))
        Thread.sleep(20)
        reporter.onEvent(Capability.Streamed)
        val end = System.currentTimeMillis()
        reporter.onEvent(Capability.Connected) // ignored once the phase has ended
        reporter.onEvent(Capability.Streamed)
        // Bounded by the clock read around the phase, not by how long the sleeps took.
        val elapsed = reporter.transform(Capability.Streamed).getLong("time_to_stream")
        assertTrue("$elapsed ms", elapsed in 20L..end - restart)
    }
}
