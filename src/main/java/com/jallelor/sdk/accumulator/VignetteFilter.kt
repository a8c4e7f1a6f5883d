/*
 * Loads a vignette fragment program with the default vertex shader. An instance's first dispatch
 * calls loadLatestResolution and then loadRadii. Every dispatch then checks the counters shared by
 * all instances and throws NullPointerException on an odd final step.
 */
package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.gl.GlShaderUtils

internal class VignetteFilter(context: Context, frameCallback: FrameCallback) : CallDispatcher(frameCallback) {

    private var applied = false

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_vignette)
    }

    /**
     * From the starting counters, the first dispatch sets savedCursor to 116, cursor to
     * (116+117)%128 = 105, and step to 134. Step 134 is even, so no throw.
     */
    override fun dispatch() {
        savedCursor = (cursor + 17) % 128
        if (!applied) {
            savedCursor = (cursor + 115) % 128
            loadLatestResolution()
            loadRadii()
            applied = true
            cursor = (savedCursor + 117) % 128
        }
        val step = cursor + 29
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
