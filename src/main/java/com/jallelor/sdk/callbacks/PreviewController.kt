package com.jallelor.sdk.callbacks

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.geometry.FrameBounds
import com.jallelor.sdk.frame.CaptureConfig.CaptureState

/**
 * Fans FrameCallback events out to the helpers it owns, mostly one helper call per event.
 */
class PreviewController : FrameCallback {
    
    private var transform = TransformUniforms()
    private lateinit var latestResolution: ResolutionUniforms
    private var radii = Timer2()
    private var blurKernel = BlurKernel()
    private var resolution = ResolutionUniforms()
    private var oval = OvalAnimator()
    private val colors = ColorUniforms()
    private val blend = ZoomController()
    private val threshold = ThresholdFilter()
    private val shape = ShapeAnimator()
    private val mask = MaskOverlay()

    override fun setOvalActive(active: Boolean) = oval.setActive(active)

    override fun loadResolution(program: Int) = resolution.setResolutionUniform(program)

    override fun zoomTo(bounds: Rect, imageSize: Size) {
        transform.applyBounds(bounds, imageSize)
        mask.startAnimation()
    }

    override fun loadColors(program: Int) = colors.loadColors(program)

    override fun setSpringStartMillis(millis: Long) = shape.setStartMillis(millis)

    override fun onPreviewConfigured(
        width: Int,
        height: Int,
        frameBounds: FrameBounds,
        isInit: Boolean
    ) {
        // Each configuration builds a fresh ResolutionUniforms and drops the old one, so
        // loadLatestResolution always targets the latest width and height.
        val params = ResolutionUniforms()
        params.setSize(width, height)
        latestResolution = params

        threshold.setWindow(width, height)

        // The frameBounds height reaches transform only on the initial configuration; later
        // calls keep the earlier scale.
        if (isInit) {
            transform.setScale(height, frameBounds.height)
        }
        resolution.setSize(width, height)

        radii.computeRadii(width, height)
        oval.setViewSize(width, height)
        blurKernel.setOffsetsForSize(width, height)
        mask.updateLayout(width, height, frameBounds.width, frameBounds.height)
    }

    override fun setOvalTarget(value: Float) = oval.setTargetValue(value)

    override fun loadBlendAlpha(program: Int) = blend.applyBlend(program)

    override fun setInnerBlurFactor(value: Float) = blurKernel.setInnerBlurFactor(value)

    override fun setBlendAlpha(value: Float) = blend.setBlendAlpha(value)

    override fun loadInnerBlurFactor(program: Int) {
        // Nothing is sent unless blurKernel is in blur mode.
        if (blurKernel.isBlurMode())
            blurKernel.loadInnerBlurFactor(program)
    }

    override fun loadRadii(program: Int) = radii.setRadii(program)

    /**
     * latestResolution is lateinit, so this throws UninitializedPropertyAccessException if it
     * arrives before onPreviewConfigured has run at least once.
     */
    override fun loadLatestResolution(program: Int) = latestResolution.setResolutionUniform(program)

    override fun loadBlurKernel(program: Int) = blurKernel.loadParams(program)

    override fun loadActiveOval(program: Int) {
        // Nothing is sent while the oval is inactive, whereas loadOval runs the same
        // update-then-load sequence unconditionally.
        if (oval.isActive()) {
            oval.update()
            oval.loadConfig(program)
        }
    }

    override fun restartSpring() = shape.restartSpring()

    override fun loadTransform(program: Int) = transform.putUniforms(program)

    override fun loadOval(program: Int) {
        oval.update()
        oval.loadConfig(program)
    }

    override fun startSpring() = shape.startSpring()

    override fun setPoint(x: Float, y: Float) = shape.setPoint(x, y)

    override fun loadThreshold(program: Int) = threshold.loadThreshold(program)

    override fun setCaptureState(captureState: CaptureState) = blurKernel.setMode(captureState)

    override fun setColors(next: FloatArray, line: FloatArray) = colors.setColors(next, line)

    override fun loadMask(program: Int) {
        // The mask reads transform's current scaleX and offsetY before the new value is
        // applied.
        mask.setZoom(transform.scaleX, transform.offsetY)
        mask.applyParams(program)
    }

    override fun loadPoints(program: Int) = shape.applyPoints(program)

    override fun setMaskColor(color: Int) = mask.setMaskColor(color)
}
