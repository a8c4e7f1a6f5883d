package com.jallelor.sdk.session2

class DelayedTask(private val callback: () -> Unit) {

    private var frame: TimeoutScheduler? = null
    private val timeoutMillis = 2000L

    val isActive: Boolean
        get() {
            return this.frame != null
        }

    // Schedules the callback to run once the timeout has elapsed; a pending timeout is replaced.
    fun start() {
        if (this.frame == null) this.frame = TimeoutScheduler(this.timeoutMillis)
        this.frame?.schedule { callback() }
    }

    /**
     * Cancels the pending timer and clears it, so isActive reads false; does nothing if never
     * started.
     */
    fun stop() {
        this.frame?.cancelTimer()
        this.frame = null
    }
}
