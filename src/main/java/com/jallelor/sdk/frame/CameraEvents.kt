package com.jallelor.sdk.frame

import android.content.Context
import android.util.Size
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.events2.SubmissionHandler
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
import kotlinx.coroutines.launch

/**
 * Turns each frame a capture step sends into its bytes (FrameSource.getFrameBytes) and emits them
 * as an encoded frame; a failure, such as the refusal of getFrameBytes' lookup, ends the sending
 * and is reported on the outcomes flow.
 */
internal class CameraEvents(
    private val context: Context,
    cameraState: StateFlow<CameraInfoProvider?>,
    previewSize: StateFlow<Size?>,
    codecSelector: StateFlow<CodecSelector?>,
    statusText: MutableStateFlow<String?>,
    private val frames: SharedFlow<Frame>,
    private val encodedFrames: MutableSharedFlow<FrameEncoded>,
    private val outcomes: MutableSharedFlow<Outcome>,
    submissions: SubmissionHandler
) : BaseCoroutineScope(), ScanListener {

    init {
        launch(start = CoroutineStart.UNDISPATCHED) {
            frames.collect {
                if (it is Frame.SendFrame) {
                    val bytes = it.cameraFrame.getFrameBytes(0)
                    encodedFrames.emit(FrameEncoded(EncodedFrame(bytes, false, it.cameraFrame.timestamp, it.isSupplementary)))
                }
            }
        }
    }

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        outcomes.tryEmit(Outcome.Failure(exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception)))
        super.handleCoroutineException(context, exception)
    }
}
