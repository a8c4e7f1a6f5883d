/*
 * Declares a stoppable coroutine scope whose suspending loadFeatures returns sensor samples for
 * the time it is given.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.frame.SensorSample
import com.jallelor.sdk.utils.StoppableCoroutineScope

interface FeatureSource : StoppableCoroutineScope {
    suspend fun loadFeatures(currentTime: Long): List<SensorSample>

    /**
     * A plain call, whereas loadFeatures suspends.
     */
    fun trim(currentTime: Long, maxStored: Int)
}
