/*
 * Runs a blur-with-oval shader program whose shaders the constructor loads. The first dispatch on
 * an instance does one-time setup: tone curve params, then latest resolution, oval and blur
 * kernel. Later dispatches load the active oval, inner blur factor and mask. Counters in the
 * companion object are shared by all instances, and a wrong parity throws NullPointerException.
 */
package com.jallelor.sdk.accumulator

import android.content.Context
import com.jallelor.sdk.R
import com.jallelor.sdk.callbacks.FrameCallback
import com.jallelor.sdk.callbacks.ToneCurveFilter
import com.jallelor.sdk.gl.GlShaderUtils

internal class BlurFilter(context: Context, frameCallback: FrameCallback) : CallDispatcher(frameCallback) {

    private val toneCurve = ToneCurveFilter()
    private var applied = false

    init {
        program = GlShaderUtils.loadProgram(context, R.raw.vertex_default, R.raw.fragment_blur_with_hoval)
    }

    /**
     * From savedCursor 0, step is 55, which is odd and passes. Setup then sets cursor to 115 and
     * savedCursor to (115+119)%128 = 106. The next dispatch gets step 161 and cursor 33, and ends
     * with savedCursor 68.
     */
    override fun dispatch() {
        val start = savedCursor
        var step = start + 55
        cursor = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (applied) {
            loadActiveOval()
            loadInnerBlurFactor()
            loadMask()
            step = cursor + 35
            savedCursor = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return
        }
        cursor = (start + 115) % 128
        // One-time setup: tone curve parameters are populated for the program,
        // before loadLatestResolution.
        toneCurve.populateParams(program)
        loadLatestResolution()
        loadOval()
        loadBlurKernel()
        applied = true
        step = cursor + 119
        savedCursor = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        // Call counters; a dispatch that lands on the wrong parity throws.
        private var cursor = 1
        private var savedCursor = 0

        init {
            cursor = (savedCursor + 109) % 128
        }
    }

}
