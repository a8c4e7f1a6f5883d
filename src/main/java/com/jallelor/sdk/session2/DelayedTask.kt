package com.jallelor.sdk.session2

class DelayedTask(private val callback: () -> Unit) {

    private var scheduler: TimeoutScheduler? = null
    private val timeoutMillis = 2000L

    val isActive: Boolean
        get() {
            return this.scheduler != null
        }

    // Schedules the callback to run once the timeout has elapsed; a pending timeout is replaced.
    fun start() {
        if (this.scheduler == null) this.scheduler = TimeoutScheduler(this.timeoutMillis)
        this.scheduler?.schedule { callback() }
    }

    /**
     * Cancels the pending timer and clears it, so isActive reads false; does nothing if never
     * started.
     */
    fun stop() {
        this.scheduler?.cancelTimer()
        this.scheduler = null
    }
}
