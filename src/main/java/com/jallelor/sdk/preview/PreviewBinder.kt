package com.jallelor.sdk.preview

import android.content.Context
import android.graphics.SurfaceTexture
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.state.ProgressListener
import com.jallelor.sdk.utils.BaseCoroutineScope

/**
 * The preview side of a session: the options and the preview texture it was built with (the host's
 * view binds the camera's texture through the session's surface events).
 */
internal class PreviewBinder(
    context: Context,
    settings: CaptureConfig,
    surfaceTexture: SurfaceTexture?
) : BaseCoroutineScope(), ProgressListener
