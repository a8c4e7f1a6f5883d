package com.jallelor.sdk.frame

import android.util.Size
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.state.SetFocalLength
import com.jallelor.sdk.utils.LogTagUtils
import kotlinx.coroutines.CoroutineScope

internal class SizeEmitter(
    private val owner: CameraSession,
    private val size: Size,
    private val source: CameraInfoProvider,
) {
    /**
     * Sends the preview size first, then a SetFocalLength command built from the source's focal
     * length, read at call time.
     */
    suspend fun emit(scope: CoroutineScope) {
        LogTagUtils.tagOf(scope)
        owner.previewSize.emit(size)
        owner.commandFlow.emit(
            SetFocalLength(source.focalLength)
        )
    }
}
