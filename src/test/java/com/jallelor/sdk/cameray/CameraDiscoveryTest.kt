/*
 * Registers fake Camera2 cameras in Robolectric's camera-manager shadow, and Camera1 cameras
 * through CameraFeed, then checks how the SDK's camera API lists them, picks one by lens-facing
 * preference and reports a hardware level. It also checks how CameraControllerImpl picks between
 * Camera2 and Camera1 and how it reports failures. addCamera2 builds each camera's
 * characteristics. controller() builds and initializes a controller whose callbacks go to a
 * Recorder, and the tests then read back the chosen API, the camera properties and the recorded
 * errors.
 */
package com.jallelor.sdk.cameray

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfiguration
import android.hardware.camera2.params.StreamConfigurationDuration
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Range
import android.util.Size
import com.jallelor.sdk.core.CameraErrorHandler
import com.jallelor.sdk.session4.SessionData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager

/**
 * A getter rather than a stored value, so each read returns the application of the test that is
 * running.
 */
internal val context: Context get() = RuntimeEnvironment.getApplication()

/**
 * Pairs consecutive values into ranges. For example, ranges(7, 24, 15, 30) gives [7..24, 15..30].
 * Because size / 2 truncates, an odd trailing value is dropped.
 */
internal fun ranges(vararg bounds: Int) = Array(bounds.size / 2) { Range(bounds[2 * it], bounds[2 * it + 1]) }

/**
 * Each call builds a new instance. controller() calls it twice, so the controller and its error
 * handler each get their own.
 */
internal fun sessionData(): SessionData = SessionData.SessionDataBuilder("id", "label", "code").build()

/**
 * Tests add and remove Camera2 cameras through this shadow of the CameraManager system service.
 */
private val cameraManager get() = Shadow.extract<ShadowCameraManager>(context.getSystemService(CameraManager::class.java))

/** Adds a Camera2 camera to Robolectric's shadow; a null orientation or sizes leaves that out. */
internal fun addCamera2(id: String, facing: Int, level: Int = 1, orientation: Int? = 270,
        sizes: List<Size>? = listOf(Size(1920, 1080), Size(320, 240), Size(800, 600), Size(600, 800))) {
    // Every camera gets the same 4000x3000 active array, focal lengths and FPS ranges. Only
    // facing, level, orientation and stream sizes vary between calls.
    val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
    Shadow.extract<ShadowCameraCharacteristics>(chars).apply {
        set(CameraCharacteristics.LENS_FACING, facing)
        set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, level)
        // With a null orientation the key is never set. startErrorsFallBackToCamera1ThenFail
        // relies on this to make the Camera2 start fail.
        orientation?.let { set(CameraCharacteristics.SENSOR_ORIENTATION, it) }
        set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(2.5f, 4f))
        set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, ranges(7, 24, 15, 30))
        // ImageFormat.PRIVATE: the format SurfaceTexture outputs map to
        if (sizes != null) set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMap(
            sizes.map { StreamConfiguration(ImageFormat.PRIVATE, it.width, it.height, false) }.toTypedArray(),
            sizes.map { StreamConfigurationDuration(ImageFormat.PRIVATE, it.width, it.height, 33_333_333L) }.toTypedArray(), arrayOf(),
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, false))
    }
    // The id is the one findCamera returns as cameraId. hardwareLevel removes the camera before
    // reusing an id.
    cameraManager.addCamera(id, chars)
}

/**
 * Keeps only two things: each CameraErrorInfo's string form in log, and each exception passed to
 * onFailure in failures. All other callbacks are ignored.
 */
private class Recorder : CameraController.CameraCallback {
    val log = mutableListOf<String>()
    val failures = mutableListOf<Exception>()
    override fun onPreviewSizeChanged(cameraInfo: CameraInfoProvider, size: Size) {}
    override fun onFailure(e: Exception) { failures += e }
    override fun onCameraErrorInfo(errorInfo: CameraController.CameraErrorInfo, e: Exception) { log += "$errorInfo" }
    override fun onExposureLockChanged(locked: Boolean) {}
    override fun onEvent(event: CameraEvent) {}
    override fun onFrame(frame: FrameSource) {}
    override fun onReady() {}
}

@RunWith(RobolectricTestRunner::class)
class CameraDiscoveryTest {
    private val api: CameraApi = CameraProvider.createCameraApi()

    /**
     * The value of initialize(context, api) is used as the controller itself.
     */
    private fun controller(recorder: Recorder, vararg facings: LensFacing) =
        CameraControllerImpl(sessionData(), recorder, CameraErrorHandler(sessionData()), *facings).initialize(context, api)

    @Test
    fun listsCamerasAndReadsCamera2Properties() {
        // The levels are FULL (1), LEVEL_3 (3) and EXTERNAL (4) in Camera2's constants. Only the
        // first camera's level decides the level checked below.
        addCamera2("0", CameraCharacteristics.LENS_FACING_BACK, level = 1)
        addCamera2("1", CameraCharacteristics.LENS_FACING_FRONT, level = 3, orientation = 90)
        addCamera2("2", CameraCharacteristics.LENS_FACING_EXTERNAL, level = 4)
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_BACK)
        CameraFeed.add(1, Camera.CameraInfo.CAMERA_FACING_FRONT)
        // The first camera tells the hardware level
        assertEquals(CameraHandle.CAMERA2_FULL, api.getHardwareLevel(context))
        val specs = api.getCameraInfo(context, CameraApi2.CAMERA2)
        // An EXTERNAL camera exists, so the EXTERNAL, BACK preference gives "2" and never falls
        // back to "0".
        assertEquals(listOf("1", "2", "0"), listOf(specs.findCamera(LensFacing.FRONT), specs.findCamera(LensFacing.EXTERNAL,
            LensFacing.BACK), specs.findCamera(LensFacing.BACK)).map { it.cameraId })
        // The Camera1 listing uses the CameraFeed indices as ids, so it holds only "1" and "0".
        val specs1 = api.getCameraInfo(context, CameraApi2.CAMERA1)
        assertEquals(listOf("1", "0"), listOf(specs1.findCamera(LensFacing.FRONT), specs1.findCamera(LensFacing.BACK)).map { it.cameraId })

        // FRONT resolves to camera "1", so the properties below come from it. Its orientation of
        // 90 becomes ROTATION_90, and its focal length is the first of 2.5 and 4.
        val controller = controller(Recorder(), LensFacing.FRONT)
        val info = controller.info() as Camera2Properties
        assertEquals(CameraApi2.CAMERA2, controller.cameraApi())
        assertEquals(Orientation.ROTATION_90, info.orientation)
        // Of the sizes, the one nearest VGA (the first of equals); of the FPS ranges, the one ending at 30
        assertEquals(Size(800, 600), info.previewSize)
        assertEquals(Range(15, 30), info.fpsRange)
        assertEquals(2.5f, info.focalLength)
        controller.release {}
    }

    @Test
    fun noCamera() {
        assertNull(api.getHardwareLevel(context))
        assertNull(api.getCameraInfo(context, CameraApi2.CAMERA2).findCamera(LensFacing.FRONT, LensFacing.BACK))
        assertNull(api.getCameraInfo(context, CameraApi2.CAMERA1).findCamera(LensFacing.FRONT, LensFacing.BACK))
        val recorder = Recorder()
        val controller = controller(recorder, LensFacing.FRONT)
        // With no camera the controller still builds: info is null, previewSizes is empty, and a
        // single CameraException2 reaches onFailure.
        assertNull(controller.info())
        assertEquals(emptyList<Size>(), controller.previewSizes())
        assertTrue(recorder.failures.single() is CameraException2)
    }

    @Test
    fun lensPreference() {
        addCamera2("back", CameraCharacteristics.LENS_FACING_BACK)
        addCamera2("front1", CameraCharacteristics.LENS_FACING_FRONT)
        addCamera2("front2", CameraCharacteristics.LENS_FACING_FRONT)
        val specs = api.getCameraInfo(context, CameraApi2.CAMERA2)
        // No external camera: back serves; of two front cameras the first listed wins, before back
        assertEquals("back", specs.findCamera(LensFacing.EXTERNAL, LensFacing.BACK).cameraId)
        assertEquals("front1", specs.findCamera(LensFacing.FRONT, LensFacing.BACK).cameraId)
    }

    @Test
    fun fpsRangeChoice() {
        // The characteristics carry only the FPS ranges, so chooseFpsRange has nothing else to
        // read.
        fun choose(vararg bounds: Int) = FpsRangeSelector.chooseFpsRange(ShadowCameraCharacteristics.newCameraCharacteristics().also {
            Shadow.extract<ShadowCameraCharacteristics>(it).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, ranges(*bounds))
        })
        // The first range ending at the 30 fps target; else the nearest end below it, else above
        assertEquals(Range(15, 30), choose(7, 24, 15, 30, 30, 30))
        // No range ends at 30. The ends are 60 and 24, and 24 lies below the target, so 7..24 wins
        // even though 15..60 is listed first.
        assertEquals(Range(7, 24), choose(15, 60, 7, 24))
        // The ends are 15, 24 and 60. Of those below 30, 24 is nearest, so 15..24 is chosen.
        assertEquals(Range(15, 24), choose(7, 15, 15, 24, 24, 60))
        // Ranges given in thousandths take a target of 30000 (a target of 30 would keep the 24000 end)
        assertEquals(Range(30000, 30000), choose(15000, 24000, 30000, 30000))
    }

    @Test
    fun hardwareLevel() {
        // The list index is the hardware level: 0 LIMITED, 1 FULL, 2 LEGACY, 3 LEVEL_3, 4
        // EXTERNAL. Index 5 registers the undefined level 9 and expects CAMERA1.
        for ((level, handle) in listOf(CameraHandle.CAMERA2_LIMITED, CameraHandle.CAMERA2_FULL, CameraHandle.CAMERA2_LEGACY,
                CameraHandle.CAMERA2_LEVEL3, CameraHandle.CAMERA2_EXTERNAL, CameraHandle.CAMERA1).withIndex()) {
            addCamera2("0", CameraCharacteristics.LENS_FACING_FRONT, level = if (level == 5) 9 else level)
            assertEquals(handle, api.getHardwareLevel(context))
            cameraManager.removeCamera("0")
        }
        // A LEGACY Camera2 camera runs on Camera1: the level of the camera chosen counts, not the first listed.
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_FRONT)
        // For (2, 1), the first-listed back camera is LEGACY but the front camera is FULL, so
        // Camera2 is kept. For (1, 2), the front camera is LEGACY, so the Camera1 front camera
        // registered above serves.
        for ((back, front) in listOf(2 to 1, 1 to 2)) {
            addCamera2("0", CameraCharacteristics.LENS_FACING_BACK, level = back)
            addCamera2("1", CameraCharacteristics.LENS_FACING_FRONT, level = front)
            val expected = if (front == 2) CameraApi2.CAMERA1 else CameraApi2.CAMERA2
            // The controller is released before cameraApi() is read, and the API it chose is still
            // reported.
            assertEquals(expected, controller(Recorder(), LensFacing.FRONT).apply { release {} }.cameraApi())
            cameraManager.removeCamera("0")
            cameraManager.removeCamera("1")
        }
    }

    @Test
    fun startErrorsFallBackToCamera1ThenFail() {
        // No orientation: Camera2 fails, Camera1 takes over
        addCamera2("0", CameraCharacteristics.LENS_FACING_FRONT, orientation = null)
        CameraFeed.add(0, Camera.CameraInfo.CAMERA_FACING_FRONT)
        val recorder = Recorder()
        val controller = controller(recorder, LensFacing.FRONT)
        assertEquals(CameraApi2.CAMERA1, controller.cameraApi())
        // The Camera2 failure is logged once as error info with a null camera id. Because Camera1
        // took over, onFailure is never called.
        assertEquals(listOf("CameraErrorInfo{cameraApi=CAMERA2, cameraId=null}"), recorder.log)
        assertTrue(recorder.failures.isEmpty())
        controller.release {}
        // No stream configuration, and no Camera1 camera facing back: the start fails
        addCamera2("1", CameraCharacteristics.LENS_FACING_BACK, sizes = null)
        val failed = Recorder()
        assertNull(controller(failed, LensFacing.BACK).info())
        assertEquals(1, failed.log.size)
        assertTrue(failed.failures.single().message!!.startsWith("No camera facing [BACK]"))
    }
}
