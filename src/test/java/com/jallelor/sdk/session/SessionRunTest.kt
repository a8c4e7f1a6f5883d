package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import com.jallelor.sdk.ComponentRegistry
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.cameray.CameraFeed
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.core.exception.InvalidOptionsException
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.frame.GenuinePresenceStep
import com.jallelor.sdk.frame.LivenessStep
import com.jallelor.sdk.session3.AssuranceType
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.Outcome2
import com.jallelor.sdk.state.VoidEvent
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.stubs.SoftwareKeyStore
import com.jallelor.sdk.stubs.StubServer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CameraFeed::class])
class SessionRunTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.Default)
    private var server: StubServer? = null

    @Before
    fun setUp() {
        SoftwareKeyStore.install()
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_FRONT)
        // The start packet offers LIVENESS only on a device with an accelerometer (or sensor type 10).
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    @After
    fun tearDown() {
        scope.cancel()
        server?.shutdown()
    }

    /** A light oval face, 45% of the frame wide, on a dark background. */
    private fun face(): Bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(Color.rgb(20, 20, 20))
        canvas.drawOval(44f, 13f, 116f, 107f, Paint().apply { color = Color.rgb(200, 170, 150) })
    }

    private fun endpoint(assurance: String) = StubServer(assurance).start().also { server = it }.endpoint()

    /** Polls [value] until it is non-null, delivering a face frame to the camera between polls. */
    private fun <T> await(value: () -> T?): T = runBlocking {
        withTimeout(15_000) {
            var result = value()
            while (result == null) {
                CameraFeed.last?.deliver(face())
                delay(50)
                result = value()
            }
            result
        }
    }

    @Test
    fun startReachesItsCaptureStep() {
        val states = CopyOnWriteArrayList<JalleLorState>()
        scope.launch(start = CoroutineStart.UNDISPATCHED) { ComponentRegistry.sessionStateFlow.collect { if (it.session.token == "tok-start") states += it.state } }
        val config = CaptureConfig()
        val session = SessionStarter.start(app, "tok-start", endpoint("LIVENESS"), config, AssuranceInfo())
        val ui = ComponentRegistry.current()!!
        assertSame(config.cameraOptions, ui.timerValue)
        ui.surfaceEvents.tryEmit(SurfaceTexture(0))

        // The server's answer gives the step's assurance type; the first face frame gets its hint.
        await { states.takeIf { JalleLorState.Connected in it } }
        assertEquals(listOf(JalleLorState.Connecting, JalleLorState.Connected), states.take(2))
        assertEquals(AssuranceType.LIVENESS, ui.sessionStateFlow.value?.limit)
        assertEquals("JsonSession", server!!.received.first().getString("type"))
        await { (ui.visibilityFlow.value as? PhaseState.Hint)?.hint }

        // The best frame is sent through getFrameBytes, whose hidden lookup refuses: the state fails.
        val failed = await { session.state as? JalleLorState.Failed }
        assertTrue(generateSequence<Throwable>(failed.exception) { it.cause }.any { it is UnsupportedOperationException })
        session.cancel()
        assertEquals(failed, session.state)
    }

    @Test
    fun invalidOptionsEndInInvalidOptionsException() {
        val natural = CaptureConfig.Filter.Natural(CaptureConfig.CaptureState.BLUR)
        for ((assurance, options, message) in listOf(
            Triple("GENUINE_PRESENCE_ASSURANCE", CaptureConfig.SessionOptions(natural), "NaturalFilter is not available for Genuine Presence Assurance"),
            Triple("LIVENESS", CaptureConfig.SessionOptions(natural, true), "Blur filter cannot be used when exterior effects are disabled")
        )) {
            // Built as SessionStarter builds it, to watch its error flow.
            val impl = SessionImpl(NavigationProvider(app), "tok-options", endpoint(assurance), CaptureConfig(cameraOptions = options), AssuranceInfo())
            val errors = CopyOnWriteArrayList<Outcome2>()
            scope.launch(start = CoroutineStart.UNDISPATCHED) { impl.cameraConfig.outcome2Events.collect { errors += it } }
            val ui = ComponentRegistry.current()!!
            impl.recorder.start()
            ui.surfaceEvents.tryEmit(SurfaceTexture(0))

            val failed = await { impl.recorder.state as? JalleLorState.Failed }
            assertTrue(failed.exception is InvalidOptionsException)
            assertEquals(message, failed.exception.message)
            assertSame(failed.exception, (errors.single() as Outcome2.Failure).exception)
            // No step was built: the frames delivered meanwhile got no hint.
            assertNull(ui.visibilityFlow.value)
            impl.recorder.cancel()
            server!!.shutdown()
            server = null
        }
    }

    @Test
    fun stepFollowsTheAssuranceType() = runBlocking {
        val impl = SessionImpl(NavigationProvider(app), "tok-step", "ws://localhost/", CaptureConfig(), AssuranceInfo())
        val coordinator = SessionCoordinator(impl)
        val info = object : CameraInfoProvider {
            override fun getCameraSettings() = LensFacing.FRONT
            override fun getOrientation() = Orientation.fromDegrees(0)
            override fun getExposureValue(): Float? = null
        }
        val bitmap = face()
        val frame = object : FrameSource {
            override fun getBitmap() = bitmap
            override fun getBitmapAt(index: Int) = bitmap
            override fun getTimestamp() = 0L
            override fun getFrameBytes(index: Int) = ByteArray(0)
        }
        val flows = impl.cameraConfig

        // Liveness: the frame is judged and its hint shown; nothing is cropped or counted yet.
        coordinator.configure(info, SessionConfig(AssuranceType.LIVENESS))
        val liveness = coordinator.outcome!!
        assertTrue(liveness is LivenessStep)
        liveness.advance(frame)
        assertEquals(PhaseState.Hint(VoidEvent.VoidIfState.READY), flows.phaseState.value)
        assertNull(flows.label.value)
        liveness.stop()

        // Genuine presence replaces it: every frame is shown and counted, its face crop published.
        flows.phaseState.value = null
        coordinator.configure(info, SessionConfig(AssuranceType.GENUINE_PRESENCE_ASSURANCE))
        val presence = coordinator.outcome!!
        assertTrue(presence is GenuinePresenceStep)
        presence.advance(frame)
        assertNull(flows.phaseState.value)
        assertEquals(1, flows.progress.value)
        assertSame(bitmap, flows.previewFrame.value)
        val crop = flows.label.value!!.rect
        assertTrue(crop.toString(), crop.left in 0.2f..0.3f && crop.right in 0.7f..0.8f)
        presence.stop()
        impl.telemetry.stop()
    }
}
