package com.jallelor.sdk.media

import android.content.Context
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.diagnostics.Reporter
import com.jallelor.sdk.events.EventSource
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.CapturePipeline
import com.jallelor.sdk.state.Detector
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
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A session's run: start() sets the capture and the server connection going and sends the start
 * packet; the server's answer moves the state to Connected, and every failure reported on the
 * session's flows (server, capture options, camera, frame sending) moves it to Failed. stop() ends
 * every part; the state becomes Cancelled unless the session failed.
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

    override fun start() {
        // Subscribed before anything is sent, as none of these flows replays.
        collect(flows.outcome3Events) {
            when (it) {
                is Outcome3.Success -> {
                    // A failure reported before the answer is processed stays the state.
                    flows.jalleLorState.compareAndSet(JalleLorState.Connecting, JalleLorState.Connected)
                    reporter.onEvent(Capability.Connected)
                    flows.messageEvents.tryEmit(Message.SendTelemetry(reporter.transform(Capability.Connected)))
                }
                is Outcome3.Failure -> fail(it.error)
                else -> Unit
            }
        }
        collect(flows.outcome2Events) { if (it is Outcome2.Failure) fail(it.exception) }
        collect(flows.cameraStates) { if (it is CameraState.Failure) fail(it.exception) }
        collect(flows.outcomes) { if (it is Outcome.Failure) fail(it.exception) }
        capture.start()
        connection.start()
        flows.messageEvents.tryEmit(Message.ClientStart(startPacket))
    }

    private fun <T> collect(flow: Flow<T>, action: (T) -> Unit) {
        launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { action(it) } }
    }

    private fun fail(exception: JalleLorException) {
        if (flows.jalleLorState.value is JalleLorState.Failed) return
        flows.jalleLorState.value = JalleLorState.Failed(exception)
        flows.messageEvents.tryEmit(Message.SendClaimAbort(exception))
    }

    override fun handleCoroutineException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) {
        fail(exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception))
        super.handleCoroutineException(context, exception)
    }

    override fun doStop() {
        if (flows.jalleLorState.value !is JalleLorState.Failed) flows.jalleLorState.value = JalleLorState.Cancelled
        capture.stop()
        camera.stop()
        frameSender.stop()
        preview.stop()
        telemetry.stop()
        signer.stop()
        connection.stop()
    }
}
