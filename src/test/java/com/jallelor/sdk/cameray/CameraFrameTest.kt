package com.jallelor.sdk.cameray

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.Image
import android.media.MediaCodecInfo
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * A 4x2 frame of two 2x2 blocks, red (Y 82, U 90, V 240) and blue (Y 41, U 240, V 110), from a
 * Camera1 NV21 buffer and from a Camera2 YUV_420_888 image with padded rows and interleaved chroma.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraFrameTest {
    private class Plane(private val rowStride: Int, private val pixelStride: Int, private val buffer: ByteBuffer) : Image.Plane() {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = pixelStride
        override fun getBuffer() = buffer
    }

    private class YuvImage(private val planes: Array<Image.Plane>) : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = 4
        override fun getHeight() = 2
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = planes
        override fun close() {}
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also {
        bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }

    private val red = Color.rgb(223, 0, 0)
    private val blue = Color.rgb(0, 0, 223)

    @Test
    fun framesGiveColourBitmapGreyThumbnailAndRefuseBytes() {
        val nv21 = FrameConverter(4, 2, bytes(82, 82, 41, 41, 82, 82, 41, 41, 240, 90, 110, 240))
        // Rows padded to 8 bytes; U and V interleaved, each plane starting at its own first byte
        val uv = bytes(90, 240, 240, 110)
        val image = YuvImage(arrayOf(
            Plane(8, 1, ByteBuffer.wrap(bytes(82, 82, 41, 41, 0, 0, 0, 0, 82, 82, 41, 41, 0, 0, 0, 0))),
            Plane(8, 2, ByteBuffer.wrap(uv)),
            Plane(8, 2, ByteBuffer.wrap(uv).apply { position(1) }.slice())))
        val yuv = YuvImageFrame(image)
        for (frame in listOf<FrameSource>(nv21, yuv)) {
            assertArrayEquals(intArrayOf(red, red, blue, blue, red, red, blue, blue), pixels(frame.bitmap))
            // Every second luma byte, less the 16 offset
            assertArrayEquals(intArrayOf(Color.rgb(66, 66, 66), Color.rgb(25, 25, 25)), pixels(frame.getGreyThumbnail(2)))
            // The codec layout goes through the hidden lookup, which this build refuses
            assertThrows(UnsupportedOperationException::class.java) { frame.getFrameBytes(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) }
        }
    }
}
