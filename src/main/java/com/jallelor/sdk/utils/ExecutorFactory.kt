package com.jallelor.sdk.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ExecutorFactory {
    /**
     * A one-thread executor whose daemon thread is named [name] and runs at [priority]; [policy]
     * says what becomes of a task handed over while the thread is busy.
     */
    @JvmStatic
    fun create(name: String, priority: ThreadPriority, policy: RejectPolicy): ExecutorService {
        val handler = when (policy) {
            RejectPolicy.RUN_TASK_ONLY_IF_IDLE -> ThreadPoolExecutor.DiscardPolicy()
        }
        return ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, SynchronousQueue(), { task ->
            Thread(task, name).apply {
                this.priority = priority.value
                isDaemon = true
            }
        }, handler)
    }

    /** The calling thread's stack trace. */
    @JvmStatic
    fun getCurrentStackTrace(): Array<StackTraceElement>? = Thread.currentThread().stackTrace
}
