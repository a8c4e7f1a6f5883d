package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.gl.GlShaderUtils

internal class CropFilter(context: Context, frameCallback: FrameCallback) : CallDispatcher(frameCallback) {

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_crop, R.raw.fragment_crop)
    }

    /**
     * savedCursor is never written, so step is always 43, which is odd. loadTransform runs before the
     * check either way.
     */
    override fun dispatch() {
        val step = savedCursor + 43
        cursor = step % 128
        loadTransform()
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        // Call counters; a dispatch that ends on an even counter throws.
        private var cursor = 1
        private var savedCursor = 0
    }
}
