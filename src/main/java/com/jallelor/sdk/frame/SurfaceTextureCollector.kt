/*
 * Handles a flow of nullable preview textures for the owning session: a texture is stored and then
 * bound to the preview, and null stops the session.
 */
package com.jallelor.sdk.frame

import android.graphics.SurfaceTexture
import com.jallelor.sdk.utils.LogTagUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class SurfaceTextureCollector(
    private val scope: CoroutineScope,
    private val owner: CameraSession
) : FlowCollector<SurfaceTexture?> {
    override suspend fun emit(value: SurfaceTexture?) {
        LogTagUtils.tagOf(scope)
        if (value != null) {
            LogTagUtils.tagOf(scope)
            // Stored before binding, so the session already holds the texture when
            // bindPreviewTexture runs.
            owner.surfaceTexture = value
            owner.bindPreviewTexture(value)
        } else {
            // A null texture means the preview surface is gone
            owner.stop()
        }
    }
}
