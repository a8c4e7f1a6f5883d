/*
 * Wraps collection of the shared FrameSnapshot flow as a suspend lambda that feeds each collected
 * value to a ValueCollector.
 */
package com.jallelor.sdk.frame

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CollectSuspendLambda(private val flow: MutableSharedFlow<FrameSnapshot>, private val session: CaptureSession, private val enabled: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // Collecting a shared flow never completes normally, so this call suspends until its
        // coroutine is cancelled.
        flow.collect(ValueCollector(session, enabled))
    }
}
