/*
 * Registers fake codecs in Robolectric's MediaCodecList shadow, then checks which H.264 encoders
 * CodecSelector keeps as its first and second codec and which colour format it reports. The tests
 * also cover a lone encoder, an encoder with no accepted colour format, and a list with no encoder
 * at all.
 */
package com.jallelor.sdk.codec

import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class DeviceCodecSelectorTest {

    /**
     * Builds the capabilities for a 640x480 video format of the given type. The encoder flag is
     * set on both the info and the capabilities, and the listed colour formats are what the
     * selector picks from.
     */
    private fun addCodec(name: String, mime: String, encoder: Boolean, vararg colorFormats: Int) {
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(mime, 640, 480))
            .setIsEncoder(encoder).setColorFormats(colorFormats).build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(caps).build()
        )
    }

    private val yuvFlexible = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
    private val yuvPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
    private val yuvSemiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar

    /** An H.264 encoder is picked ("omx" first), decoders and other types left out, with its colour format. */
    @Test
    fun picksAnEncoderForTheTypeWithItsColourFormat() {
        addCodec("c2.android.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC, true, yuvFlexible, yuvSemiPlanar)
        addCodec("OMX.google.h264.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false, yuvPlanar)
        // The "OMX" encoder is registered after the "c2" one yet is expected as firstCodec. The
        // decoder and the VP8 encoder are expected to be left out.
        addCodec("OMX.google.h264.encoder", MediaFormat.MIMETYPE_VIDEO_AVC, true, yuvFlexible, yuvPlanar)
        addCodec("c2.android.vp8.encoder", MediaFormat.MIMETYPE_VIDEO_VP8, true, yuvPlanar)

        val selector = CodecSelector(CodecConfig(CodecType.H264))
        assertEquals("OMX.google.h264.encoder", selector.firstCodec.name)
        assertEquals("c2.android.avc.encoder", selector.secondCodec.name)
        // The expected format is planar from the "OMX" encoder, not flexible. The "c2" encoder's
        // semi-planar format is not used.
        assertEquals(yuvPlanar, selector.colorFormat)
    }

    /** One matching encoder serves as both codecs; no accepted colour format gives -1; none at all throws. */
    @Test
    fun singleEncoderNoFormatAndNoEncoder() {
        addCodec("c2.android.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC, true, yuvFlexible)
        val selector = CodecSelector(CodecConfig(CodecType.H264))
        // The very same object fills both codec slots.
        assertSame(selector.firstCodec, selector.secondCodec)
        assertEquals(-1, selector.colorFormat)

        // Clears the shadow list, so only a decoder remains. The selector is then expected to
        // throw IndexOutOfBoundsException.
        ShadowMediaCodecList.reset()
        addCodec("c2.android.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false, yuvPlanar)
        try {
            CodecSelector(CodecConfig(CodecType.H264))
            throw AssertionError("no encoder: expected IndexOutOfBoundsException")
        } catch (expected: IndexOutOfBoundsException) {
        }
    }
}
