package com.jallelor.sdk.state

import com.jallelor.sdk.utils.StoppableCoroutineScope

/**
 * A session part that is set going by start() and ended by stop().
 */
interface ManagedSession : StoppableCoroutineScope {
    fun start()
}
