package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.gl.GlShaderUtils

internal class SobelFilter(context: Context, frameCallback: FrameCallback) : CallDispatcher(frameCallback) {

    private var applied = false

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_sobel_lite)
    }

    /**
     * savedCursor stays even (0, 114, 84, 54…), so this step is odd and the first check passes.
     */
    override fun dispatch() {
        var step = savedCursor + 1
        cursor = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (!applied) {
            // With an even savedCursor this step is odd, so only the first branch runs.
            // loadThreshold runs once per instance.
            step = savedCursor + 7
            cursor = step % 128
            if (step % 2 != 0) {
                loadThreshold()
                applied = true
            } else {
                loadThreshold()
                applied = false
            }
            cursor = (savedCursor + 17) % 128
        }
        step = cursor + 97
        savedCursor = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        // Call counters; a dispatch that lands on the wrong parity throws.
        private var cursor = 1
        private var savedCursor = 0
    }
}
