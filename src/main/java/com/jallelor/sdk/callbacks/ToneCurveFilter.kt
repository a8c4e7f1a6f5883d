/*
 * Samples four cubic Bezier curves once, during construction, and uploads them to a shader program
 * as float-array uniforms. sampleCurve turns each four-value control array into totalPoints
 * values, and populateParams sends the count and the four arrays to the given program.
 */
package com.jallelor.sdk.callbacks

import kotlin.math.pow

/**
 * Samples cubic Bezier curves and passes them to the shader program.
 */
internal class ToneCurveFilter : GlUniforms() {

    /**
     * This must stay above the curve fields, which are sampled in declaration order; an unset
     * count of 0 would give empty arrays.
     */
    private val totalPoints = 99
    // control points of the curves
    private val htXPoints = floatArrayOf(0.5f, 0.08667f, 0.0f, 0.0f)
    private val htYPoints = floatArrayOf(1.0f, 1.0f, 0.7925f, 0.525f)
    private val hbXPoints = floatArrayOf(0.0f, 0.0f, 0.18f, 0.5f)
    private val hbYPoints = floatArrayOf(0.525f, 0.2575f, 0.0f, 0.0f)
    // sampled points in bezier curve
    private var htXCurve = sampleCurve(htXPoints)
    private var htYCurve = sampleCurve(htYPoints)
    private var hbXCurve = sampleCurve(hbXPoints)
    private var hbYCurve = sampleCurve(hbYPoints)

    fun populateParams(program: Int) {
        uniform1i(getUniformLocation(program, "totalPoints"), totalPoints)
        uniform1fv(getUniformLocation(program, "ht_x"), htXCurve)
        uniform1fv(getUniformLocation(program, "ht_y"), htYCurve)
        uniform1fv(getUniformLocation(program, "hb_x"), hbXCurve)
        uniform1fv(getUniformLocation(program, "hb_y"), hbYCurve)
    }

    private fun sampleCurve(points: FloatArray): FloatArray {
        val ret = ArrayList<Float>()
        var i = 0
        while (i < totalPoints) {
            // t runs from 0 to 98/99 in steps of 1/99, so t=1 is never sampled.
            val t = i.toFloat()/totalPoints.toFloat()
            // This is the cubic Bernstein form. At i=0, t=0 and only points[0] remains, for
            // example 0.5 for htXPoints.
            val value = (1.0f - t).toDouble().pow(3).toFloat() * points[0] + (1.0f - t).toDouble().pow(2).toFloat() * points[1] * 3.0f * t + points[2] * 3.0f * (1.0f - t) * t.toDouble().pow(2).toFloat() + points[3] * t.toDouble().pow(3).toFloat()
            ret.add(value)
            i++
        }
        return ret.toFloatArray()
    }

    companion object
}
