package com.jallelor.sdk.ui

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF

class ShapePath {

    private val anchor = PointF()
    /**
     * The measure is built once, on the first getPartialPath call, from the scale and anchor set
     * at that moment, so set them before drawing any partial path.
     */
    private val measureLazy = lazy(PathMeasureFactory(this))
    private var scale = 1.0f
    private val measure get() = measureLazy.value

    // Lazily measures the outline built from the current scale and anchor.
    private class PathMeasureFactory(private val shape: ShapePath) : () -> PathMeasure {
        override fun invoke() = createMeasure()
        fun createMeasure() = shape.getPath().let { path -> PathMeasure(path, true) }
    }

    /**
     * PointF.length() is the distance from (0, 0), so this is true only when both x and y are
     * zero.
     */
    fun isAtOrigin(): Boolean = anchor.length() == 0.0f

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setAnchor(x: Float, y: Float) {
        anchor.x = x
        anchor.y = y
    }

    /**
     * Each call builds a new Path from the current scale and anchor.
     */
    fun getPath(): Path = createBlobPath(scale, anchor.x, anchor.y)

    fun getPartialPath(progress: Float): Path = Path().apply {
        // Progress is a fraction of the outline's length: 0.5 yields the first half, running from
        // top center past the right side down to the bottom center.
        measure.getSegment(0.0f, progress * measure.length, this, true)
    }

    companion object {

        // Closed 300 x 400 oval outline made of four cubic segments, scaled and offset by the origin.
        private fun createBlobPath(scale: Float, originX: Float, originY: Float) = 150.0f.times(scale).plus(originX).let { centerX ->
            0.0f.times(scale).plus(originY).let { topY ->
                83.12f.times(scale).plus(originY).let { upperControlY ->
                    190.4f.times(scale).plus(originY).let { sideY ->
                        273.57f.times(scale).plus(originX).let { rightControlX ->
                            Path().apply {
                                // Starts at top center (150, 0). With scale 2 and anchor (10, 20)
                                // that point is (310, 20).
                                moveTo(centerX, topY)
                                // This segment runs from the top center to the right edge at (300,
                                // 190.4) before scaling.
                                cubicTo(rightControlX, topY, originX + 300.0f * scale, upperControlY, originX + 300.0f * scale, sideY)
                                // This segment runs from the right edge to the bottom center at
                                // (150, 400).
                                cubicTo(originX + 300.0f * scale, originY + 295.52f * scale, originX + 245.49f * scale, originY + 400.0f * scale, centerX, originY + 400.0f * scale)
                                cubicTo(originX + 54.51f * scale, originY + 400.0f * scale, 0.0f.times(scale).plus(originX), originY + 297.68f * scale, 0.0f.times(scale).plus(originX), sideY)
                                // This segment closes the loop from the left edge at (0, 190.4)
                                // back to the top center.
                                cubicTo(0.0f.times(scale).plus(originX), upperControlY, originX + 26.43f * scale, topY, centerX, topY)
                            }
                        }
                    }
                }
            }
        }
    }
}
