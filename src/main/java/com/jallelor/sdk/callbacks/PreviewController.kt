package com.jallelor.sdk.callbacks

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.geometry.FrameBounds
import com.jallelor.sdk.frame.CaptureConfig.CaptureState

/**
 * Fans FrameCallback events out to the helpers it owns, mostly one helper call per event.
 */
class PreviewController : FrameCallback {
    
    private var previewSizer = TransformUniforms()
    private lateinit var currentSession: ResolutionUniforms
    private var timer = RadiusUniforms()
    private var frameBuffer = BlurKernel()
    private var exposure = ResolutionUniforms()
    private var focus = OvalAnimator()
    private val brightness = ColorUniforms()
    private val zoom = BlendUniforms()
    private val metering = ThresholdFilter()
    private val autoFocus = ShapeAnimator()
    private val renderer = MaskOverlay()

    override fun onTryAgain(value: Boolean) = focus.setActive(value)

    override fun onFrameRateChanged(value: Int) = exposure.setResolutionUniform(value)

    override fun onFrameSizeChanged(size1: Rect, size2: Size) {
        previewSizer.applyBounds(size1, size2)
        renderer.startAnimation()
    }

    override fun onPackageUpdate(value: Int) = brightness.loadColors(value)

    override fun onTimestamp(value: Long) = autoFocus.tick(value)

    override fun onPreviewConfigured(
        width: Int,
        height: Int,
        frameBounds: FrameBounds,
        isInit: Boolean
    ) {
        // Each configuration builds a fresh ResolutionUniforms and drops the old one, so
        // onImportProgress always targets the latest width and height.
        val params = ResolutionUniforms()
        params.setSize(width, height)
        currentSession = params

        metering.setPoints(width, height)

        // The frameBounds height reaches previewSizer only on the initial configuration; later
        // calls keep the earlier scale.
        if (isInit) {
            previewSizer.setScale(height, frameBounds.height)
        }
        exposure.setSize(width, height)

        timer.computeRadii(width, height)
        focus.setViewSize(width, height)
        frameBuffer.setOffsetsForSize(width, height)
        renderer.updateLayout(width, height, frameBounds.width, frameBounds.height)
    }

    override fun onBrightnessChanged(value: Float) = focus.setTargetValue(value)

    override fun onPrivateEvent(value: Int) = zoom.applyBlend(value)

    override fun onContrastChanged(value: Float) = frameBuffer.setInnerBlurFactor(value)

    override fun onSharpnessChanged(value: Float) = zoom.setBlendAlpha(value)

    override fun onExposureChanged(value: Int) {
        // Exposure values are ignored unless frameBuffer is in blur mode.
        if (frameBuffer.isBlurMode())
            frameBuffer.loadInnerBlurFactor(value)
    }

    override fun onPublicEvent(value: Int) = timer.setRadii(value)

    /**
     * currentSession is lateinit, so this throws UninitializedPropertyAccessException if it
     * arrives before onPreviewConfigured has run at least once.
     */
    override fun onImportProgress(currentGain: Int) = currentSession.setResolutionUniform(currentGain)

    override fun onQualityChanged(progress: Int) = frameBuffer.loadParams(progress)

    override fun onProgressChanged(progress: Int) {
        // Progress is dropped while focus is inactive, whereas onError runs the same
        // update-then-load sequence unconditionally.
        if (focus.isActive()) {
            focus.update()
            focus.loadConfig(progress)
        }
    }

    override fun onFinish() = autoFocus.updateSpring()

    override fun onModeSwitched(status: Int) = previewSizer.putUniforms(status)

    override fun onError(code: Int) {
        focus.update()
        focus.loadConfig(code)
    }

    override fun onStart() = autoFocus.resetSpring()

    override fun onOffsetChanged(x: Float, y: Float) = autoFocus.setPoint(x, y)

    override fun onStatusChanged(code: Int) = metering.renderThreshold(code)

    override fun onStateChanged(state: CaptureState) = frameBuffer.setMode(state)

    override fun onPointsMapped(src: FloatArray, dst: FloatArray) = brightness.setColors(src, dst)

    override fun onPrecisionChanged(value: Int) {
        // The renderer reads previewSizer's current scaleX and offsetY before the new value is
        // applied.
        renderer.setProgress(previewSizer.scaleX, previewSizer.offsetY)
        renderer.applyParams(value)
    }

    override fun onCaptureEnded(progress: Int) = autoFocus.applyPoints(progress)

    override fun onResult(result: Int) = renderer.setMaskColor(result)
}
