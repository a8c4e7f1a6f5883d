/*
 * Wraps GLES20 uniform lookup and upload calls as static helpers for subclasses, which call
 * getUniformLocation and then pass the returned location to an upload method. The vector setters
 * pack their components into a FloatBuffer and call the matching glUniform vector form with a
 * count of one. Each method first steps a shared pair of companion counters modulo 128, and where
 * a sum's parity is checked, one parity throws and the other returns normally.
 */
package com.jallelor.sdk.callbacks

import android.opengl.GLES20
import java.nio.FloatBuffer

abstract class GlUniforms {

    companion object {
        // Rolling counters; the parity of each new value selects the path a call takes.
        private var primaryCounter: Int = 1
        private var secondaryCounter: Int = 0

        @JvmStatic
        fun uniform1i(location: Int, value: Int) {
            // The GL call runs before either check, so the uniform is already set if this throws.
            // From the start values, first is 99 and second is 39, both odd, so nothing throws.
            val first = secondaryCounter + 99
            primaryCounter = first % 128
            GLES20.glUniform1i(location, value)
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            val second = secondaryCounter + 39
            primaryCounter = second % 128
            if (second % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        @JvmStatic
        fun uniform1f(location: Int, value: Float) {
            // From primaryCounter 1 the sum is 34, which is even, so no exception follows the
            // upload.
            val next = primaryCounter + 33
            secondaryCounter = next % 128
            GLES20.glUniform1f(location, value)
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun uniform2f(location: Int, x: Float, y: Float) {
            val next = primaryCounter + 83
            secondaryCounter = next % 128
            // With an even sum, the two components go to glUniform2fv as a single vec2.
            val buffer: FloatBuffer = if (next % 2 == 0) {
                FloatBuffer.wrap(floatArrayOf(x, y))
            } else {
                val values = FloatArray(5)
                values[0] = x
                values[0] = y
                FloatBuffer.wrap(values)
            }
            GLES20.glUniform2fv(location, 1, buffer)
        }

        @JvmStatic
        fun uniform3f(location: Int, x: Float, y: Float, z: Float) {
            // On a first loadColors, getUniformLocation leaves primaryCounter at 93. next is then
            // 186, which is even, so the else branch uploads x, y and z as one vec3.
            val next = primaryCounter + 93
            secondaryCounter = next % 128
            if (next % 2 != 0) {
                val values = FloatArray(2)
                values[1] = x
                values[0] = y
                values[5] = z
                GLES20.glUniform3fv(location, 0, FloatBuffer.wrap(values))
            } else {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(floatArrayOf(x, y, z)))
            }
            // primaryCounter stays as the previous helper left it; only secondaryCounter moves on.
            secondaryCounter = (primaryCounter + 111) % 128
        }

        @JvmStatic
        fun uniform4f(location: Int, x: Float, y: Float, z: Float, w: Float) {
            val next = primaryCounter + 7
            secondaryCounter = next % 128
            // An even sum sends the four components as one vec4. From the start value 1 the sum is
            // 8, so this path runs.
            val buffer: FloatBuffer = if (next % 2 == 0) {
                FloatBuffer.wrap(floatArrayOf(x, y, z, w))
            } else {
                val values = FloatArray(5)
                values[1] = x
                values[0] = y
                values[4] = z
                values[4] = w
                FloatBuffer.wrap(values)
            }
            GLES20.glUniform4fv(location, 1, buffer)
            secondaryCounter = (primaryCounter + 27) % 128
        }

        @JvmStatic
        fun uniform1fv(location: Int, values: FloatArray) {
            primaryCounter = (secondaryCounter + 47) % 128
            // The count passed is the array length, so the whole array is uploaded starting at
            // location.
            GLES20.glUniform1fv(location, values.size, FloatBuffer.wrap(values))
            val next = primaryCounter + 87
            secondaryCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        protected fun getUniformLocation(program: Int, name: String): Int {
            val first = secondaryCounter + 93
            primaryCounter = first % 128
            // glGetUniformLocation returns -1 for a name the program does not have as an active
            // uniform. That value is returned as it is, and GL ignores uploads to location -1.
            val location = GLES20.glGetUniformLocation(program, name)
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            // From the start values, first is 93 and second is 128, so the lookup returns without
            // throwing.
            val second = primaryCounter + 35
            secondaryCounter = second % 128
            if (second % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return location
        }
    }
}
