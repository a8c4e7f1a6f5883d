/*
 * Loads a normalizing fragment program with the default vertex shader, and its dispatch calls no
 * loaders.
 */
package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.gl.GlShaderUtils

internal class NormalizingFilter(context: Context, frameCallback: FrameCallback) : CallDispatcher(frameCallback) {

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_normalizing)
    }

    override fun dispatch() {
        // Nothing shown writes cursor, so it stays 1 and each dispatch sets savedCursor to 8.
        savedCursor = (cursor + 7) % 128
    }

    companion object {
        // Call counters updated on every dispatch.
        private var cursor = 1
        private var savedCursor = 0
    }
}
