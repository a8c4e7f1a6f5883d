package com.jallelor.sdk.state

import com.jallelor.sdk.Canceler

/**
 * The session run that sets its parts going (session/MediaHost); cancel() ends it for [Canceler].
 */
interface CapturePipeline : ManagedSession {
    fun cancel(canceler: Canceler)
}
