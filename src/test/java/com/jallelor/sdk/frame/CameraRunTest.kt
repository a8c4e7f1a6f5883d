package com.jallelor.sdk.frame

import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.hardware.camera2.params.MeteringRectangle
import android.os.Handler
import android.util.Range
import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.CameraException2
import com.jallelor.sdk.cameray.CameraFeed
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.addCamera2
import com.jallelor.sdk.cameray.context
import com.jallelor.sdk.cameray.sessionData
import com.jallelor.sdk.diagnostics.EventStatsReporter
import com.jallelor.sdk.state.CameraEvent2
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.ExposureLockChanged
import com.jallelor.sdk.state.SetFocalLength
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl

/** The camera hub as SessionImpl builds it, over SessionFlows and the telemetry sink, on Robolectric's camera shadows. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CameraFeed::class, CameraRunTest.Requests::class])
class CameraRunTest {
    /** Robolectric's Camera2 capture session, keeping the repeating request it is given. */
    @Implements(CameraCaptureSessionImpl::class)
    class Requests : ShadowCameraCaptureSessionImpl() {
        @Implementation
        override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            last = request
            return 1
        }

        companion object { @Volatile var last: CaptureRequest? = null }
    }

    private val scope = CoroutineScope(Dispatchers.Default)
    private val flows = SessionFlows(MutableStateFlow(null))
    private val reporter = EventStatsReporter(context)

    @After
    fun tearDown() = scope.cancel()

    private suspend fun subscribed(flow: MutableSharedFlow<*>) = withTimeout(5000) { flow.subscriptionCount.first { it > 0 } }

    private suspend fun <T> collect(flow: MutableSharedFlow<T>) =
        Channel<T>(Channel.UNLIMITED).also { channel -> scope.launch { flow.collect { channel.send(it) } }; subscribed(flow) }

    private suspend fun <T> Channel<T>.next() = withTimeout(5000) { receive() }

    private suspend fun until(check: () -> Boolean) = withTimeout(5000) { while (!check()) delay(5) }

    /** The next element of type T, passing over the others. */
    private suspend inline fun <reified T> Channel<*>.nextOf(): T = withTimeout(5000) {
        var element = receive()
        while (element !is T) element = receive()
        element
    }

    private fun hub(direction: CameraOptions.CameraDirection, textures: SharedFlow<SurfaceTexture?> = flows.surfaceEvents.asSharedFlow(),
        dispatcher: CoroutineDispatcher = Dispatchers.Default) = CameraSession(context, flows.cameraState, flows.previewSize,
        flows.cameraEvents2.asSharedFlow(), flows.cameraStates, flows.frameSources, reporter.sinks.cameraSink, flows.cameraApi,
        textures, flows.cameraEvents, CameraOptions.CameraConfig(direction), sessionData(), dispatcher)

    private suspend fun bindTexture() {
        subscribed(flows.surfaceEvents)
        flows.surfaceEvents.emit(SurfaceTexture(0))
    }

    /** Binds a texture and waits until the Camera1 camera previews. */
    private suspend fun start(): CameraFeed {
        bindTexture()
        return CameraFeed.last!!.also { camera -> until { camera.isPreviewing } }
    }

    private suspend fun signal(vararg events: CameraEvent2) {
        subscribed(flows.cameraEvents2)
        events.forEach { flows.cameraEvents2.emit(it) }
    }

    private fun nv21(y: Int) = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480) y.toByte() else 128.toByte() }

    @Test
    fun runDeliversFramesAndReleasesOnStop() = runBlocking {
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_BACK)
        CameraFeed.add(1, Camera.CameraInfo.CAMERA_FACING_FRONT)
        val frames = collect(flows.frameSources)
        val commands = collect(flows.cameraEvents)
        // No Camera2 camera: the hub runs Camera1
        val hub = hub(CameraOptions.CameraDirection.FRONT)
        assertEquals(CameraApi2.CAMERA1, flows.cameraApi.value)
        assertEquals(LensFacing.FRONT, flows.cameraState.value!!.lensFacing)
        assertEquals(CameraApi2.CAMERA1, reporter.registry.cameraStateProvider.cameraSource.value)
        val camera = start()
        // The focal length follows the preview size
        commands.nextOf<SetFocalLength>()
        assertEquals(Size(640, 480), flows.previewSize.value)
        camera.invokePreviewCallback(nv21(116))
        assertEquals(Color.rgb(100, 100, 100), frames.next().getGreyThumbnail(4).getPixel(10, 10))
        hub.stop()
        assertTrue(camera.isReleased)
        assertNull(hub.surfaceTexture)
        // A texture replayed at once to a collector that starts at once is bound too
        val replayed = MutableSharedFlow<SurfaceTexture?>(replay = 1).apply { tryEmit(SurfaceTexture(0)) }
        val again = hub(CameraOptions.CameraDirection.FRONT, replayed, Dispatchers.Unconfined)
        until { CameraFeed.last !== camera && CameraFeed.last!!.isPreviewing }
        again.stop()
    }

    @Test
    fun signalsIdleReadyAndResetReachTheCamera() = runBlocking {
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_BACK)
        val frames = collect(flows.frameSources)
        val commands = collect(flows.cameraEvents)
        // BACK takes an external camera, else the back one
        hub(CameraOptions.CameraDirection.BACK)
        assertEquals(LensFacing.BACK, flows.cameraState.value!!.lensFacing)
        val camera = start()
        // Signals are taken in order: the exposure lock's answer shows the one before it was taken
        signal(CameraEvent2.Idle, CameraEvent2.ExposureLock(true))
        commands.nextOf<ExposureLockChanged>()
        camera.invokePreviewCallback(nv21(50))
        signal(CameraEvent2.Ready, CameraEvent2.ExposureLock(true))
        commands.nextOf<ExposureLockChanged>()
        camera.invokePreviewCallback(nv21(60))
        // Only the frame sent after Ready arrives
        assertEquals(Color.rgb(44, 44, 44), frames.next().getGreyThumbnail(4).getPixel(0, 0))
        assertTrue(frames.isEmpty)
        // A null texture (the session's reset) stops the hub and releases the camera
        flows.reset()
        until { camera.isReleased }
    }

    @Test
    fun camera2RunBuildsItsRequest() = runBlocking {
        addCamera2("0", CameraCharacteristics.LENS_FACING_FRONT, level = 1)
        val commands = collect(flows.cameraEvents)
        val hub = hub(CameraOptions.CameraDirection.FRONT)
        assertEquals(CameraApi2.CAMERA2, flows.cameraApi.value)
        Requests.last = null
        bindTexture()
        until { Requests.last != null }
        // The FPS range for 30 fps; the centre half meters the exposure; preview and frame reader as targets
        val request = Requests.last!!
        assertEquals(Range(15, 30), request[CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE])
        assertEquals(MeteringRectangle(1000, 750, 2000, 1500, 1000), request[CaptureRequest.CONTROL_AE_REGIONS]!!.single())
        assertEquals(false, request[CaptureRequest.CONTROL_AE_LOCK])
        assertEquals(2, request.targets.size)
        // The exposure lock goes into the request; idle takes the frame reader out of it
        signal(CameraEvent2.ExposureLock(true))
        assertEquals(ExposureLockChanged(true), commands.nextOf<ExposureLockChanged>())
        assertEquals(true, Requests.last!![CaptureRequest.CONTROL_AE_LOCK])
        signal(CameraEvent2.Idle)
        until { Requests.last!!.targets.size == 1 }
        hub.stop()
        until { hub.surfaceTexture == null }
    }

    @Test
    fun errorsReachTheErrorFlow() = runBlocking {
        val errors = collect(flows.cameraStates)
        // No camera at all: the start fails
        val hub = hub(CameraOptions.CameraDirection.FRONT)
        assertTrue((errors.next() as CameraState.Failure).exception.cause is CameraException2)
        assertNull(flows.cameraState.value)
        // A lighting error sent to the hub comes back as a camera failure
        val lighting = IllegalStateException("too dark")
        signal(CameraEvent2.LightingError(lighting))
        assertSame(lighting, (errors.next() as CameraState.Failure).exception.cause)
        hub.stop()
    }
}
