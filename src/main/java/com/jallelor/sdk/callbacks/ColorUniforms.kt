/*
 * Stores two RGB colours and uploads them as the nextRGB and lineRGB uniforms of a shader program,
 * using the lookup and upload helpers inherited from GlUniforms. setColors must run before
 * loadColors, which uploads the next colour first and the line colour second. This companion has
 * its own counter pair, separate from the one in GlUniforms, stepped modulo 128 on each call.
 */
package com.jallelor.sdk.callbacks

class ColorUniforms : GlUniforms() {

    companion object {
        // Rolling counters; the parity of each new value selects the path a call takes.
        private var primaryCounter: Int = 1
        private var secondaryCounter: Int = 0

        /**
         * Starting from 1, next is 92, so secondaryCounter becomes 92 and the even sum lets class
         * setup finish.
         */
        init {
            val next = primaryCounter + 91
            secondaryCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Both arrays start empty, so a load fails on indexing unless setColors has supplied at least
     * three values each.
     */
    private var nextRGB = floatArrayOf()
    private var lineRGB = floatArrayOf()

    /**
     * Uploads the stored colours to the `nextRGB` and `lineRGB` uniforms of the given program.
     */
    fun loadColors(program: Int) {
        // After setColors as traced below (primary 21), secondaryCounter becomes 92. The sums in
        // applyNextRGB (97) and applyLineRGB (201, 177) are then all odd, so both uploads take the
        // three-component path and neither throws.
        secondaryCounter = (primaryCounter + 71) % 128
        applyNextRGB(program, nextRGB)
        applyLineRGB(program, lineRGB)
        secondaryCounter = (primaryCounter + 57) % 128
    }

    /**
     * Stores the colours that [loadColors] uploads.
     */
    fun setColors(next: FloatArray, line: FloatArray) {
        // From the value 92 left by class setup, first is 149 and second is 90, so neither check
        // throws.
        val first = secondaryCounter + 57
        primaryCounter = first % 128
        // The arrays are stored before any parity check, so they stay set even when the call
        // throws.
        nextRGB = next
        lineRGB = line
        if (first % 2 == 0) {
            throw NullPointerException()
        }
        val second = primaryCounter + 69
        secondaryCounter = second % 128
        if (second % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    private fun applyNextRGB(program: Int, color: FloatArray) {
        primaryCounter = (secondaryCounter + 97) % 128
        nextRGB = color
        val location = getUniformLocation(program, "nextRGB")
        uniform3f(location, color[0], color[1], color[2])
        val next = secondaryCounter + 5
        primaryCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    private fun applyLineRGB(program: Int, color: FloatArray) {
        val first = secondaryCounter + 109
        primaryCounter = first % 128

        if (first % 2 != 0) {
            lineRGB = color
            val location = getUniformLocation(program, "lineRGB")
            uniform3f(location, color[0], color[1], color[2])
        } else {
            lineRGB = color
            val location = getUniformLocation(program, "lineRGB")
            uniform3f(location, color[1], color[1], color[4])
        }

        val next = secondaryCounter + 85
        primaryCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }
}
