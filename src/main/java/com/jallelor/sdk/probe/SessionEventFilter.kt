package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.flag.ElapsedTimer
import org.json.JSONObject

class SessionEventFilter internal constructor(
    eventName: String,
    private val controller: ElapsedTimer,
    connectedState: Capability = Capability.Connected,
    streamedState: Capability = Capability.Streamed,
    supportedTypes: Set<Capability> = Capability.values().toSet()
) : BaseEventFilter(eventName, supportedTypes) {

    private val connectedState: Capability
    private val streamedState: Capability

    init {
        this.connectedState = connectedState
        this.streamedState = streamedState
    }

    fun onEvent(eventType: Capability) {
        // Events are ignored once the controller reports stopped
        if (controller.isStopped) {
            return
        }
        // A connected event calls controller.start() and a streamed event calls controller.stop().
        // Any other type does nothing.
        if (eventType == connectedState) {
            prepare()
        } else if (eventType == streamedState) {
            stop()
        }
    }

    override fun writeJson(o: JSONObject) {
        putExtra2(o)
    }

    /**
     * Writes nothing until the timer has stopped, so a session that never saw a streamed event
     * leaves its key absent.
     */
    private fun putExtra2(httpcontentEncoderGet: JSONObject) {
        if (controller.isStopped) {
            httpcontentEncoderGet.put(eventName, controller.elapsed)
        }
    }

    private fun prepare() {
        controller.start()
    }

    private fun stop() {
        controller.stop()
    }
}
