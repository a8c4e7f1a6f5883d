package com.jallelor.sdk.frame

import android.content.Context
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.codec2.MessageCodec
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.events2.ByteSink
import com.jallelor.sdk.factory.HttpClientFactory
import com.jallelor.sdk.factory.ProtoConverter
import com.jallelor.sdk.session2.MessageDispatcher
import com.jallelor.sdk.session3.AssuranceType
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.socket.BufferSink
import com.jallelor.sdk.socket.WebSocketSink
import com.jallelor.sdk.state.Detector
import com.jallelor.sdk.state.Message
import com.jallelor.sdk.state.Outcome3
import com.jallelor.sdk.state.VideoData
import com.jallelor.sdk.state2.MessageRouter
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.value.Datum
import com.jallelor.sdk.value.ResultItem
import com.jallelor.sdk.value.Value2
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The session's server connection: opens the websocket to the endpoint, sends each message of the
 * session once connected, puts the SessionConfig the server answers the start packet with on the
 * session-state flow, and reports the answer, a closed socket and every failure as Outcome3s.
 * Video frames go with the last camera settings and the token as their label. The abort or cancel
 * that ends the claim is the last message: the connection then stops itself, as it does when the
 * socket closes or fails.
 */
internal class ProgressStreams(
    private val context: Context,
    private val token: String,
    private val endpoint: String,
    private val connection: CaptureConfig.ConnectionSettings,
    private val messages: SharedFlow<Message>,
    private val answers: MutableSharedFlow<Outcome3>,
    private val sessionState: MutableStateFlow<SessionConfig?>,
    private val byteSink: ByteSink
) : BaseCoroutineScope(), Detector, BufferSink.SinkListener {
    private val router = MessageRouter(
        connection, ::onTimeout, MessageCodec, MessageCodec, MessageDispatcher(HashMap<KClass<out Value2>, (Value2) -> Unit>())
    )
    private val connected = CompletableDeferred<Unit>()
    private var sink: WebSocketSink? = null
    private var cameraSettings: Message.CameraSettings? = null

    override fun start() {
        launch(start = CoroutineStart.UNDISPATCHED) {
            messages.collect {
                connected.await()
                send(it)
                if (it is Message.SendClaimAbort || it is Message.SendClaimCanceled) stop()
            }
        }
        // A malformed endpoint fails the connection, as a refused one does
        sink = try {
            WebSocketSink(HttpClientFactory.createClient(endpoint, context, connection), this)
        } catch (e: IllegalArgumentException) {
            onFailure(e)
            stop()
            return
        }
        sink?.connect()
    }

    private fun send(message: Message) {
        val item = when (message) {
            is Message.ClientStart -> ResultItem.JsonSession(
                message.clientStartPacket,
                ProtoConverter.buildParamsJson(context, System.getProperty("http.agent") ?: "", message.clientStartPacket.assuranceInfo)
            )
            is Message.SendTelemetry -> ResultItem.JsonHolder(message.telemetryData)
            is Message.SendClaimAbort -> ResultItem.StringHolder(message.cause.message)
            // A cancel has no cause to tell
            is Message.SendClaimCanceled -> ResultItem.StringHolder(null)
            is Message.SendLuxData -> ResultItem.CaptureResultHolder(message.luxData)
            is Message.CameraSettings -> {
                cameraSettings = message
                return
            }
            is Message.VideoFrame -> captureResult(message.videoData) ?: return
            Message.Empty -> return
        }
        router.send(item, sink ?: return, byteSink, if (message is Message.ClientStart) ::onStartAnswer else null, ::onFailure)
    }

    /** The video has no size of its own here: width and height go as 0. */
    private fun captureResult(video: VideoData): ResultItem? {
        val camera = cameraSettings ?: return null
        return ResultItem.CaptureResult(
            token, 0, camera.lensFacing, 0, video.encoderType, camera.orientation, camera.lensFacing == LensFacing.FRONT,
            video.samples, video.frameType, video.cropRectFNormalised, video.timestamp, null, video.data
        )
    }

    private fun onStartAnswer(answer: Value2.PairValue) {
        val json = (answer.datum as Datum.JsonDatum).json
        val config = SessionConfig(AssuranceType.valueOf(json.getString("assuranceType")))
        sessionState.value = config
        answers.tryEmit(Outcome3.Success(config))
    }

    private fun onTimeout(request: String?) = onFailure(Exception("No answer to $request"))

    private fun onFailure(exception: Exception) {
        answers.tryEmit(Outcome3.Failure(exception as? JalleLorException ?: UnexpectedErrorException(context, exception)))
    }

    override fun onBinaryMessage(bytes: ByteArray) = router.receiveBytes(bytes, ::onFailure)

    override fun onTextMessage(text: String) = Unit

    override fun onConnected() {
        connected.complete(Unit)
    }

    override fun onDisconnected() {
        answers.tryEmit(Outcome3.Closed)
        stop()
    }

    override fun onError(message: String) {
        onFailure(Exception(message))
        stop()
    }

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        onFailure(exception as? Exception ?: Exception(exception))
        super.handleCoroutineException(context, exception)
    }

    override fun doStop() {
        router.stopScheduler()
        sink?.close("stopped")
    }
}
