package com.jallelor.sdk.example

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
import com.jallelor.sdk.cameray.CameraFeed
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.session.NavigationProvider
import com.jallelor.sdk.session.SessionImpl
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.stubs.SoftwareKeyStore
import com.jallelor.sdk.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSensor

/**
 * Plays a host app under Robolectric: starts a session on the stand-in server (stubs: StubServer on
 * localhost, SoftwareKeyStore for the device key) with Robolectric's Camera1 shadow (CameraFeed)
 * fed frames of a drawn face, prints the states, verdicts and best frames that come back, and
 * stops. Not a test (its name does not end in Test); run it with
 * `mvn -B -q -o test -Dtest=HostAppExample -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CameraFeed::class])
class HostAppExample {
    /** A light oval face, [width] of the frame wide, on a dark background (none when 0). */
    private fun face(width: Float) = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).also {
        val canvas = Canvas(it)
        canvas.drawColor(Color.rgb(20, 20, 20))
        val w = 320 * width
        canvas.drawOval(160 - w / 2, 120 - w * 0.65f, 160 + w / 2, 120 + w * 0.65f, Paint().apply { color = Color.rgb(200, 170, 150) })
    }

    @Test
    fun run() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        SoftwareKeyStore.install()
        // A device with an accelerometer, so the start packet offers liveness.
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
            .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_FRONT)
        // The device's H.264 encoder, which the session's codec selector picks.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.h264.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true).setColorFormats(intArrayOf(21))
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480)).build()).build())
        val server = StubServer("LIVENESS").start()
        val host = CoroutineScope(Dispatchers.Default)

        // As SessionStarter.start builds it, keeping the session to watch its best frames too.
        val session = SessionImpl(NavigationProvider(app), "example-token", server.endpoint(), CaptureConfig(), AssuranceInfo())
        host.launch(start = CoroutineStart.UNDISPATCHED) { ComponentRegistry.sessionStateFlow.collect { println("state      ${it.state}") } }
        host.launch(start = CoroutineStart.UNDISPATCHED) {
            session.cameraConfig.frameSnapshots.collect {
                println("best frame ${it.bitmap.width}x${it.bitmap.height}, face ${it.faceRect.toShortString()}, verdict ${it.listener}")
            }
        }
        session.sessionHandle.start()
        val ui = ComponentRegistry.current()!!
        host.launch(start = CoroutineStart.UNDISPATCHED) { ui.sessionStateFlow.filterNotNull().collect { println("assurance  ${it.assuranceType}") } }
        host.launch(start = CoroutineStart.UNDISPATCHED) { ui.visibilityFlow.collect { if (it is PhaseState.Hint) println("verdict    ${it.hint}") } }
        ui.surfaceEvents.tryEmit(SurfaceTexture(0))

        // No face, a face too far, one too close, then a good one held for the capture step.
        for ((width, frames) in listOf(0f to 10, 0.2f to 15, 0.9f to 15, 0.45f to 50)) {
            repeat(frames) {
                CameraFeed.last?.deliver(face(width))
                delay(60)
            }
        }
        session.sessionHandle.cancel()
        println("stopped    ${session.sessionHandle.state}")
        host.cancel()
        server.shutdown()
    }
}
