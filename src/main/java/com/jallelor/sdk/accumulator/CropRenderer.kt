package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.gl.GlShaderUtils

class CropRenderer(context: Context, callback: FrameCallback) : CallDispatcher(callback) {
    // Set once the one-time calls in dispatch() have run.
    private var initialized = false

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_crop, R.raw.fragment_composed_lite)
    }

    override fun isDone() = true

    /**
     * loadTransform() and loadPoints() run on every dispatch; the three calls below run only on the first
     * dispatch.
     */
    override fun dispatch() {
        loadTransform()
        loadPoints()
        if (initialized.not()) {
            loadResolution()
            loadBlendAlpha()
            loadColors()
            initialized = true
        }
    }
}
