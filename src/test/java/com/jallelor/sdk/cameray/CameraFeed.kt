package com.jallelor.sdk.cameray

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/**
 * Test helper, not a test: Robolectric's Camera1 shadow, kept when the SDK opens a camera, so tests
 * and the example feed preview frames to that camera. Put `@Config(shadows = [CameraFeed::class])`
 * on the test class, register cameras with [add] and register no Camera2 camera: the SDK then runs
 * Camera1 and its preview starts once a SurfaceTexture reaches the session's surface events.
 */
@Implements(Camera::class)
class CameraFeed : ShadowCamera() {
    init {
        last = this
    }

    /**
     * Sends the bitmap, scaled to the preview size, as one NV21 preview frame (BT.601 full range, as
     * a device gives it); it goes nowhere while the camera is idle or not previewing.
     */
    fun deliver(bitmap: Bitmap) {
        val size = parameters.previewSize
        val (width, height) = size.width to size.height
        val pixels = IntArray(width * height)
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height)
        val nv21 = ByteArray(width * height * 3 / 2)
        for (i in pixels.indices) {
            val (r, g, b) = Triple(Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i]))
            nv21[i] = ((77 * r + 150 * g + 29 * b + 128) shr 8).coerceIn(0, 255).toByte()
            val (row, col) = i / width to i % width
            // One V,U pair per 2x2 block, from its top left pixel
            if (row % 2 == 0 && col % 2 == 0) {
                val uv = width * height + row / 2 * width + col
                nv21[uv] = (((128 * r - 107 * g - 21 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
                nv21[uv + 1] = (((-43 * r - 85 * g + 128 * b + 128) shr 8) + 128).coerceIn(0, 255).toByte()
            }
        }
        if (isPreviewing) invokePreviewCallback(nv21)
    }

    companion object {
        /** The camera the SDK opened last. */
        @Volatile
        @JvmStatic
        var last: CameraFeed? = null

        /** Registers a Camera1 camera; [facing] is Camera.CameraInfo.CAMERA_FACING_FRONT or _BACK. */
        @JvmStatic
        fun add(index: Int, facing: Int, orientation: Int = 270) =
            addCameraInfo(index, Camera.CameraInfo().also { it.facing = facing; it.orientation = orientation })
    }
}
