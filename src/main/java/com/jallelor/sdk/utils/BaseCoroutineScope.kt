package com.jallelor.sdk.utils

import com.jallelor.sdk.logging.IPLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Scope over the given dispatcher with a supervisor job, so one failing coroutine does not cancel
 * its siblings; uncaught failures go to [handleCoroutineException]. [stop] runs [doStop] and then
 * cancels what is still running; the scope stays usable for later launches.
 */
abstract class BaseCoroutineScope(
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : StoppableCoroutineScope {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext =
        dispatcher + job + CoroutineExceptionHandler { context, exception ->
            handleCoroutineException(context, exception)
        }

    override fun stop() {
        doStop()
        job.cancelChildren()
    }

    open fun doStop() {
    }

    open fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        IPLog.error(LogTagUtils.tagOf(this), "Uncaught coroutine exception: $exception")
    }

    /** Logs this text under the tag of [owner]. */
    fun String.trace(owner: Any) {
        IPLog.log(LogTagUtils.tagOf(owner), this)
    }
}
