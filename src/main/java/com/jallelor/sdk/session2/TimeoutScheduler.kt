/*
 * Runs a callback once after a fixed delay, and each schedule call restarts the countdown. Both
 * methods take the same lock around the current timer, so rescheduling and cancelling from
 * different threads don't interleave.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.utils.ExecutorFactory
import com.jallelor.sdk.utils.RejectPolicy
import com.jallelor.sdk.utils.ThreadPriority
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

/**
 * Countdown timer using a [Timer]. When the timer fires, [schedule]'s
 * callback runs on [executor] (not on the [Timer]'s thread).
 */
class TimeoutScheduler(private val timeoutMillis: Long) {
    private var timer: Timer? = null
    private val lock = Any()
    private val executor: ExecutorService = ExecutorFactory.create("TimeoutProcessor", ThreadPriority.MEDIUM, RejectPolicy.RUN_TASK_ONLY_IF_IDLE)

    fun schedule(callback: () -> Unit) {
        synchronized(lock) {
            // Drops any pending countdown first, so only the latest callback fires.
            cancelTimer()
            // A fresh Timer is needed each time because a cancelled Timer rejects new tasks.
            val newTimer = Timer()
            timer = newTimer
            newTimer.schedule(object : TimerTask() {
                override fun run() {
                    executor.execute(callback)
                }
            }, timeoutMillis)
        }
    }

    fun cancelTimer() {
        synchronized(lock) {
            // A callback already handed to the executor still runs after this.
            timer?.cancel()
            timer = null
        }
    }

}
