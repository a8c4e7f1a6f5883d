package com.jallelor.sdk.media

import android.content.Context
import android.os.SystemClock
import com.jallelor.sdk.Canceler
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.codec.CodecConfig
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.codec.CodecType
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.core.FrameSource
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.diagnostics.Reporter
import com.jallelor.sdk.events.EventHub
import com.jallelor.sdk.events.EventSource
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.CapturePipeline
import com.jallelor.sdk.state.Detector
import com.jallelor.sdk.state.EncodedFrame
import com.jallelor.sdk.state.FeatureSource
import com.jallelor.sdk.state.ManagedSession
import com.jallelor.sdk.state.Message
import com.jallelor.sdk.state.Outcome
import com.jallelor.sdk.state.Outcome2
import com.jallelor.sdk.state.Outcome3
import com.jallelor.sdk.state.ProgressListener
import com.jallelor.sdk.state.ScanListener
import com.jallelor.sdk.state.ScanStateFlows
import com.jallelor.sdk.state.SigningSession
import com.jallelor.sdk.state.VideoData
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A session's run: start() sets the capture and the server connection going, sends the start
 * packet and then the camera's settings, and builds the codec selector for the session's codec;
 * each encoded frame is sent as a video frame, the first one with the Streamed telemetry. The
 * server's answer moves the state to Connected; every failure reported on the session's flows
 * (server, a close the host did not ask for, capture options, camera, frame sending) moves it to
 * Failed, tells the server and stops the parts. cancel() tells the server who cancelled and stops
 * them, the state Cancelled. The connection ends itself after that last message.
 */
internal class MediaHost(
    private val context: Context,
    private val flows: ScanStateFlows,
    endpoint: String,
    private val camera: EventSource,
    private val frameSender: ScanListener,
    private val signer: SigningSession,
    private val capture: ManagedSession,
    private val connection: Detector,
    private val startPacket: ClientStartPacket,
    private val preview: ProgressListener,
    private val telemetry: FeatureSource,
    private val reporter: Reporter<JSONObject>
) : BaseCoroutineScope(), CapturePipeline {
    private var streamed = false

    private val running: Boolean
        get() = flows.jalleLorState.value.let { it !is JalleLorState.Failed && it !is JalleLorState.Cancelled }

    @Synchronized
    override fun start() {
        // Subscribed before anything is sent, as none of these flows replays; the camera's does,
        // and a camera that failed to start fails the session here.
        collect(flows.outcome3Events) {
            when (it) {
                is Outcome3.Success -> {
                    // A failure reported before the answer is processed stays the state.
                    flows.jalleLorState.compareAndSet(JalleLorState.Connecting, JalleLorState.Connected)
                    reporter.onEvent(Capability.Connected)
                    flows.messageEvents.tryEmit(Message.SendTelemetry(reporter.transform(Capability.Connected)))
                }
                is Outcome3.Failure -> fail(it.error)
                is Outcome3.Closed -> fail(UnexpectedErrorException(context, IllegalStateException("The server closed the connection")))
                else -> Unit
            }
        }
        collect(flows.outcome2Events) { if (it is Outcome2.Failure) fail(it.exception) }
        collect(flows.cameraStates) { if (it is CameraState.Failure) fail(it.exception) }
        collect(flows.outcomes) { if (it is Outcome.Failure) fail(it.exception) }
        if (!running) return
        launch(start = CoroutineStart.UNDISPATCHED) { flows.encodedFrames.collect { sendVideo(it.encodedFrame) } }
        capture.start()
        connection.start()
        flows.messageEvents.tryEmit(Message.ClientStart(startPacket))
        collect(flows.cameraState.filterNotNull().take(1)) {
            flows.messageEvents.tryEmit(Message.CameraSettings(it.lensFacing, it.orientation.degrees))
        }
        launch {
            flows.codecSelector.value = CodecSelector(CodecConfig(EventHub.getInstance().currentSession().codecType ?: CodecType.H264))
        }
    }

    private fun <T> collect(flow: Flow<T>, action: (T) -> Unit) {
        launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { action(it) } }
    }

    private suspend fun sendVideo(frame: EncodedFrame) {
        val frameType = when {
            frame.isFinal -> FrameSource.END_OF_STREAM
            frame.isSupplementary -> FrameSource.CODEC_CONFIG
            else -> FrameSource.FRAME
        }
        flows.messageEvents.emit(Message.VideoFrame(VideoData(
            frame.data, frame.timestamp, telemetry.loadFeatures(SystemClock.elapsedRealtime()), flows.cropRect.value?.rect, null,
            flows.codecSelector.value!!.config.codecType, frameType, frame.isFinal
        )))
        if (!streamed) {
            streamed = true
            reporter.onEvent(Capability.Streamed)
            flows.messageEvents.emit(Message.SendTelemetry(reporter.transform(Capability.Streamed)))
        }
    }

    @Synchronized
    private fun fail(exception: JalleLorException) {
        if (!running) return
        flows.jalleLorState.value = JalleLorState.Failed(exception)
        flows.messageEvents.tryEmit(Message.SendClaimAbort(exception))
        stop()
    }

    @Synchronized
    override fun cancel(canceler: Canceler) {
        if (!running) return
        flows.jalleLorState.value = JalleLorState.Cancelled
        flows.messageEvents.tryEmit(Message.SendClaimCanceled(canceler))
        stop()
    }

    override fun handleCoroutineException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
        fail(exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception))
        super.handleCoroutineException(context, exception)
    }

    override fun doStop() {
        capture.stop()
        camera.stop()
        frameSender.stop()
        preview.stop()
        telemetry.stop()
        signer.stop()
    }
}
