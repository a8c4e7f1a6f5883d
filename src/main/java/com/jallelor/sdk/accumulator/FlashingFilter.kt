package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.gl.GlShaderUtils

internal class FlashingFilter(context: Context, frameCallback: FrameCallback) : CallDispatcher(frameCallback) {

    private var applied = false

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_flashing_lite)
    }

    /**
     * loadTransform and loadPoints run on every dispatch. loadResolution runs only on an instance's
     * first dispatch.
     */
    override fun dispatch() {
        var step = cursor + 107
        savedCursor = step % 128
        if (!applied) {
            // On the first dispatch, 1+107=108, then (108+97)%128=77. Later dispatches keep 77,
            // giving step 82, which is even.
            cursor = (savedCursor + 97) % 128
            loadResolution()
            applied = true
        }
        loadTransform()
        loadPoints()
        step = cursor + 5
        savedCursor = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        // Call counters; a dispatch that ends on an odd counter throws.
        private var cursor = 1
        private var savedCursor = 0
    }
}
