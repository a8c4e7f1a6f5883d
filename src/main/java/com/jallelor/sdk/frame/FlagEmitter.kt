package com.jallelor.sdk.frame

import com.jallelor.sdk.state.ExposureLockChanged
import kotlinx.coroutines.CoroutineScope

internal class FlagEmitter(
    private val owner: CameraSession,
    private val locked: Boolean,
) {
    /**
     * Each call re-sends the construction-time lock state, even if unchanged.
     */
    suspend fun emit(scope: CoroutineScope) {
        owner.commandFlow.emit(
            ExposureLockChanged(locked)
        )
    }
}
