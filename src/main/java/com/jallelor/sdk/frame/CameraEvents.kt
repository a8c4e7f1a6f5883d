package com.jallelor.sdk.frame

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Size
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.events2.SubmissionHandler
import com.jallelor.sdk.preview.FrameTimer
import com.jallelor.sdk.state.EncodedFrame
import com.jallelor.sdk.state.Frame
import com.jallelor.sdk.state.FrameEncoded
import com.jallelor.sdk.state.Outcome
import com.jallelor.sdk.state.ScanListener
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Turns each frame a capture step sends into its bytes in the colour format of the session's
 * encoder (FrameSource.getFrameBytes) and encodes them at the preview size with that encoder; each
 * output buffer is emitted as an encoded frame (final at the end of the stream, supplementary when
 * it holds the codec configuration). The sending rate goes to the submissions, and the status text
 * tells the encoder and the frames sent. A failure, such as the refusal of getFrameBytes' lookup,
 * ends the sending and is reported on the outcomes flow.
 */
internal class CameraEvents(
    private val context: Context,
    cameraState: StateFlow<CameraInfoProvider?>,
    private val previewSize: StateFlow<Size?>,
    private val codecSelector: StateFlow<CodecSelector?>,
    private val statusText: MutableStateFlow<String?>,
    private val frames: SharedFlow<Frame>,
    private val encodedFrames: MutableSharedFlow<FrameEncoded>,
    private val outcomes: MutableSharedFlow<Outcome>,
    private val submissions: SubmissionHandler
) : BaseCoroutineScope(), ScanListener {
    private val timer = FrameTimer()
    private var encoder: MediaCodec? = null
    private var sent = 0

    init {
        launch(start = CoroutineStart.UNDISPATCHED) {
            frames.collect {
                if (it is Frame.SendFrame) {
                    val selector = codecSelector.filterNotNull().first()
                    val bytes = it.cameraFrame.getFrameBytes(selector.colorFormat)
                    if (sent++ == 0) submissions.prepare()
                    encode(selector, previewSize.filterNotNull().first(), bytes, it.cameraFrame.timestamp)
                    timer.tick()
                    submissions.submit(timer.stats)
                    statusText.value = "${selector.firstCodec.name}: $sent frames"
                }
            }
        }
    }

    @Synchronized
    private fun encode(selector: CodecSelector, size: Size, bytes: ByteArray, timestamp: Long) {
        val codec = encoder ?: MediaCodec.createByCodecName(selector.firstCodec.name).also {
            val format = MediaFormat.createVideoFormat(selector.config.codecType.mimeType, size.width, size.height)
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, selector.colorFormat)
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            it.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            it.start()
            encoder = it
        }
        // A frame that finds no free input buffer in time is not encoded
        val input = codec.dequeueInputBuffer(TIMEOUT_US)
        if (input >= 0) {
            codec.getInputBuffer(input)!!.put(bytes)
            // The frame's milliseconds go to the encoder as microseconds
            codec.queueInputBuffer(input, 0, bytes.size, timestamp * 1000, 0)
        }
        val info = MediaCodec.BufferInfo()
        while (true) {
            val output = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (output == MediaCodec.INFO_TRY_AGAIN_LATER) return
            // The output format or buffers changed: ask again
            if (output < 0) continue
            val data = ByteArray(info.size)
            codec.getOutputBuffer(output)!!.apply { position(info.offset) }.get(data)
            codec.releaseOutputBuffer(output, false)
            val final = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
            val config = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
            encodedFrames.tryEmit(FrameEncoded(EncodedFrame(data, final, info.presentationTimeUs / 1000, config)))
            if (final) return
        }
    }

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        outcomes.tryEmit(Outcome.Failure(exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception)))
        super.handleCoroutineException(context, exception)
    }

    @Synchronized
    override fun doStop() {
        encoder?.release()
        encoder = null
    }

    private companion object {
        const val TIMEOUT_US = 10_000L
        const val BIT_RATE = 2_000_000
        const val FRAME_RATE = 30
    }
}
