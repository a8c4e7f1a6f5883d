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
import android.media.MediaFormat
import com.jallelor.sdk.ComponentRegistry
import com.jallelor.sdk.JalleLorSession
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.cameray.CameraFeed
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.core.exception.InvalidOptionsException
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.frame.FrameSnapshot
import com.jallelor.sdk.frame.GenuinePresenceStep
import com.jallelor.sdk.frame.LivenessStep
import com.jallelor.sdk.session3.AssuranceType
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.Frame
import com.jallelor.sdk.state.Outcome2
import com.jallelor.sdk.state.HintEvent
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.stubs.SoftwareKeyStore
import com.jallelor.sdk.stubs.StubServer
import java.security.Security
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CameraFeed::class])
class SessionRunTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(Dispatchers.Default)
    private var server: StubServer? = null

    private val sensors get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Before
    fun setUp() {
        SoftwareKeyStore.install()
        CameraFeed.last = null
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_FRONT)
        // The start packet offers LIVENESS only on a device with an accelerometer (or sensor type 10).
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // The device's H.264 encoder (colour format 21); it inverts each byte, so what it encoded shows.
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true).setColorFormats(intArrayOf(21))
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.h264.encoder").setIsEncoder(true).setCapabilities(caps).build())
        ShadowMediaCodec.addEncoder("OMX.h264.encoder", ShadowMediaCodec.CodecConfig(1024, 1024) { input, output ->
            while (input.hasRemaining()) output.put(input.get().toInt().inv().toByte())
        })
    }

    @After
    fun tearDown() {
        scope.cancel()
        server?.shutdown()
    }

    /** A light oval face, [width] of the frame wide (none when 0), on a dark background. */
    private fun face(width: Float = 0.45f): Bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(Color.rgb(20, 20, 20))
        val w = 160 * width
        if (width > 0) canvas.drawOval(80 - w / 2, 60 - w * 0.65f, 80 + w / 2, 60 + w * 0.65f, Paint().apply { color = Color.rgb(200, 170, 150) })
    }

    private fun endpoint(assurance: String) = StubServer(assurance).start().also { server = it }.endpoint()

    /** Polls [value] until it is non-null, delivering [frame] to the camera between polls (none when null). */
    private fun <T> await(frame: Bitmap? = face(), value: () -> T?): T = runBlocking {
        withTimeout(15_000) {
            var result = value()
            while (result == null) {
                frame?.let { CameraFeed.last?.deliver(it) }
                delay(50)
                result = value()
            }
            result
        }
    }

    private fun type(json: JSONObject?) = json?.getString("type")

    /** Starts a session as a host app does, collecting its states. */
    private fun start(token: String, endpoint: String, states: MutableList<JalleLorState> = CopyOnWriteArrayList()): JalleLorSession {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { ComponentRegistry.sessionStateFlow.collect { if (it.session.token == token) states += it.state } }
        return SessionStarter.start(app, token, endpoint, CaptureConfig(), AssuranceInfo())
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
        assertEquals(AssuranceType.LIVENESS, ui.sessionStateFlow.value?.assuranceType)
        // With a key store the packet is signed (the server checks the signature).
        assertTrue(server!!.received.first().let { type(it) == "JsonSession" && it.getString("publicKey").isNotEmpty() })
        await { (ui.visibilityFlow.value as? PhaseState.Hint)?.hint }
        // The status text tells the camera and the frame rates, the camera's once frames come.
        assertTrue(await { ui.statusFlow.value?.takeIf { "face fps" in it } }.startsWith("camera FRONT 270 CAMERA1\npreview 640x480"))
        await { ui.statusFlow.value?.takeIf { Regex("camera fps [1-9]").containsMatchIn(it) } }

        // The best frame is sent through getFrameBytes, whose hidden lookup refuses: the state fails,
        // the server is told why and the parts stop: the camera is released, the sensors let go.
        val failed = await { session.state as? JalleLorState.Failed }
        assertTrue(generateSequence<Throwable>(failed.exception) { it.cause }.any { it is UnsupportedOperationException })
        assertEquals(failed.exception.message, await(null) { server!!.received.lastOrNull { type(it) == "StringHolder" } }.getString("text"))
        await(null) { CameraFeed.last?.takeIf { it.isReleased && shadowOf(sensors).listeners.isEmpty() } }
        session.cancel()
        assertEquals(failed, session.state)
    }

    @Test
    fun cameraThatCannotStartFailsTheSession() {
        // No camera at all; a front camera whose set-up fails (45 degrees), which is released.
        for (orientation in listOf(null, 45)) {
            ShadowCamera.clearCameraInfo()
            orientation?.let { CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_FRONT, it) }
            val session = start("tok-camera", endpoint("LIVENESS"))
            assertTrue(await { session.state as? JalleLorState.Failed }.exception is CameraException)
            assertEquals(orientation != null, CameraFeed.last?.isReleased == true)
        }
    }

    @Test
    fun connectionFailuresFailTheSession() {
        // A malformed endpoint, as a refused connection: the session fails and its camera is released.
        for (endpoint in listOf("not a url", "")) {
            CameraFeed.last = null
            val session = start("tok-url", endpoint)
            assertTrue(await { session.state as? JalleLorState.Failed }.exception.cause is IllegalArgumentException)
            await(null) { CameraFeed.last?.takeIf { it.isReleased } }
        }
        // A server that closes the connection after answering.
        val states = CopyOnWriteArrayList<JalleLorState>()
        val session = start("tok-closed", endpoint("LIVENESS"), states)
        await(null) { states.takeIf { JalleLorState.Connected in it } }
        server!!.closeSockets()
        assertTrue(await(null) { session.state as? JalleLorState.Failed }.exception.cause is IllegalStateException)
    }

    @Test
    fun cancelTellsTheServerBeforeTheConnectionCloses() {
        val states = CopyOnWriteArrayList<JalleLorState>()
        val session = start("tok-cancel", endpoint("LIVENESS"), states)
        await(null) { states.takeIf { JalleLorState.Connected in it } }
        session.cancel()
        assertEquals(JalleLorState.Cancelled, session.state)
        // A claim cancelled has no cause to tell
        assertFalse(await(null) { server!!.received.lastOrNull { type(it) == "StringHolder" } }.has("text"))
        assertTrue(CameraFeed.last!!.isReleased)
    }

    @Test
    fun withoutAKeyStoreTheStartPacketGoesUnsigned() {
        Security.removeProvider(SoftwareKeyStore.NAME)
        val states = CopyOnWriteArrayList<JalleLorState>()
        start("tok-unsigned", endpoint("LIVENESS"), states).cancel()
        val packet = await(null) { server!!.received.firstOrNull() }
        assertFalse(packet.has("publicKey") || packet.has("signature"))
    }

    @Test
    fun verdictsAreSentAsLuxSummaries() {
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT).also { shadowOf(sensors).addSensor(it) }
        val session = start("tok-lux", endpoint("LIVENESS"))
        ComponentRegistry.current()!!.surfaceEvents.tryEmit(SurfaceTexture(0))
        // No face: no light reading yet; a face then, after the light sensor read 321 lux.
        val none = await(face(0f)) { server!!.received.firstOrNull { type(it) == "CaptureResultHolder" } }.getJSONObject("data")
        assertEquals("NO_FACE", none.getString("state"))
        assertFalse(none.has("sLux"))
        // s is -1 without a face: not too far.
        assertEquals(-1.0 to 0.0, none.getDouble("s") to none.getDouble("tf"))
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(321f)).build())
        val ready = await { server!!.received.lastOrNull { type(it) == "CaptureResultHolder" && it.getJSONObject("data").has("sLux") } }
        assertEquals("READY" to 321.0, ready.getJSONObject("data").let { it.getString("state") to it.getDouble("sLux") })
        assertTrue(ready.getJSONObject("data").getLong("time") > 0)
        session.cancel()
    }

    @Test
    fun encodedFramesAreSentAsVideoWithTheCameraSettings() {
        val impl = SessionImpl(NavigationProvider(app), "tok-video", endpoint("LIVENESS"), CaptureConfig(), AssuranceInfo())
        impl.sessionHandle.start()
        ComponentRegistry.current()!!.surfaceEvents.tryEmit(SurfaceTexture(0))
        await(null) { impl.cameraConfig.previewSize.value }
        // A frame of the test's own, whose bytes the lookup does not refuse, sent as a step sends it.
        impl.cameraConfig.frames.tryEmit(Frame.SendFrame(source(face()), false, 1))
        val video = await(null) { server!!.received.firstOrNull { type(it) == "CaptureResult" } }
        // Encoded (inverted) from the bytes in the encoder's colour format, 21.
        assertArrayEquals(ByteArray(8) { (it * 21).inv().toByte() }, Base64.getDecoder().decode(video.getString("data")))
        assertEquals(listOf("tok-video", "FRONT", 270.0, true, "H264", "FRAME", 1234.0),
            listOf("label", "camera", "rotation", "mirrored", "processor", "source", "timestamp").map { video.get(it) })
        // The first video frame sent raises Streamed: its telemetry follows, sending started.
        val telemetry = await(null) { server!!.received.lastOrNull { type(it) == "JsonHolder" && it.getJSONObject("data").has("time_to_stream") } }
        assertTrue(telemetry.getJSONObject("data").getBoolean("samples_started"))
        await(null) { impl.cameraConfig.statusLines.value.takeIf { "status OMX.h264.encoder: 1 frames" in it } }
        impl.sessionHandle.cancel()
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
            impl.sessionHandle.start()
            ui.surfaceEvents.tryEmit(SurfaceTexture(0))

            val failed = await { impl.sessionHandle.state as? JalleLorState.Failed }
            assertTrue(failed.exception is InvalidOptionsException)
            assertEquals(message, failed.exception.message)
            assertSame(failed.exception, (errors.single() as Outcome2.Failure).exception)
            // No step was built: the frames delivered meanwhile got no hint.
            assertNull(ui.visibilityFlow.value)
            impl.sessionHandle.cancel()
            server!!.shutdown()
            server = null
        }
    }

    private val info = object : CameraInfoProvider {
        override fun getLensFacing() = LensFacing.FRONT
        override fun getOrientation() = Orientation.fromDegrees(0)
        override fun getFocalLength(): Float? = null
    }

    /** A frame of [bitmap] whose bytes, in any format, are 8 bytes of index times format. */
    private fun source(bitmap: Bitmap) = object : FrameSource {
        override fun getBitmap() = bitmap
        override fun getGreyThumbnail(index: Int) = bitmap
        override fun getTimestamp() = 1234L
        override fun getFrameBytes(index: Int) = ByteArray(8) { (it * index).toByte() }
    }

    @Test
    fun stepFollowsTheAssuranceType() = runBlocking {
        val impl = SessionImpl(NavigationProvider(app), "tok-step", "ws://localhost/", CaptureConfig(), AssuranceInfo())
        val coordinator = SessionCoordinator(impl)
        val bitmap = face()
        val frame = source(bitmap)
        val flows = impl.cameraConfig

        // Liveness: the frame is judged and its hint shown; nothing is cropped or counted yet.
        coordinator.configure(info, SessionConfig(AssuranceType.LIVENESS))
        val liveness = coordinator.step!!
        assertTrue(liveness is LivenessStep)
        liveness.advance(frame)
        assertEquals(PhaseState.Hint(HintEvent.HintState.READY), flows.phaseState.value)
        assertNull(flows.cropRect.value)
        liveness.stop()

        // Genuine presence replaces it: every frame is shown and counted, its face crop published.
        flows.phaseState.value = null
        coordinator.configure(info, SessionConfig(AssuranceType.GENUINE_PRESENCE_ASSURANCE))
        val presence = coordinator.step!!
        assertTrue(presence is GenuinePresenceStep)
        presence.advance(frame)
        assertNull(flows.phaseState.value)
        assertEquals(1, flows.progress.value)
        assertSame(bitmap, flows.previewFrame.value)
        val crop = flows.cropRect.value!!.rect
        assertTrue(crop.toString(), crop.left in 0.2f..0.3f && crop.right in 0.7f..0.8f)
        presence.stop()
        impl.telemetry.stop()
    }

    @Test
    fun theBestFrameIsAFaceOfTheReadySize() = runBlocking {
        val impl = SessionImpl(NavigationProvider(app), "tok-best", "ws://localhost/", CaptureConfig(), AssuranceInfo())
        val best = CompletableDeferred<FrameSnapshot>()
        scope.launch(start = CoroutineStart.UNDISPATCHED) { impl.cameraConfig.frameSnapshots.collect { best.complete(it) } }
        val coordinator = SessionCoordinator(impl)
        coordinator.configure(info, SessionConfig(AssuranceType.LIVENESS))
        val step = coordinator.step!!
        // After good frames, a face too far that the lagging smoothed size still judges READY, and a
        // smaller face in range, whose box has more edge to score: neither is the best.
        for (width in listOf(0.6f, 0.6f, 0.6f, 0.2f, 0.4f)) step.advance(source(face(width)))
        delay(2100)
        // Past its 2 s the step ends and publishes its best frame.
        step.advance(source(face(0.6f)))
        assertEquals(0.6, withTimeout(5000) { best.await() }.faceFeature!!.sample, 0.03)
        step.stop()
        impl.telemetry.stop()
    }
}
