package com.jallelor.sdk.utils

import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine scope its owner can stop: stop() ends the work launched in it.
 */
interface StoppableCoroutineScope : CoroutineScope {
    fun stop()
}
