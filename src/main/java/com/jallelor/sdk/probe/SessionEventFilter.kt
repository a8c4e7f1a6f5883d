package com.jallelor.sdk.probe

import com.jallelor.sdk.diagnostics.Capability
import com.jallelor.sdk.flag.ElapsedTimer
import org.json.JSONObject

class SessionEventFilter internal constructor(
    eventName: String,
    private val timer: ElapsedTimer,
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
        // Events are ignored once the timer reports stopped
        if (timer.isStopped) {
            return
        }
        // A connected event calls timer.start() and a streamed event calls timer.stop().
        // Any other type does nothing.
        if (eventType == connectedState) {
            onConnected()
        } else if (eventType == streamedState) {
            onStreamed()
        }
    }

    override fun writeJson(json: JSONObject) {
        putElapsed(json)
    }

    /**
     * Writes nothing until the timer has stopped, so a session that never saw a streamed event
     * leaves its key absent.
     */
    private fun putElapsed(json: JSONObject) {
        if (timer.isStopped) {
            json.put(eventName, timer.elapsed)
        }
    }

    private fun onConnected() {
        timer.start()
    }

    private fun onStreamed() {
        timer.stop()
    }
}
