package com.jallelor.sdk.analysis

import com.jallelor.sdk.imaging.CaptureState

/**
 * The verdict on one frame ([listener]: NO_FACE, TOO_BRIGHT, TOO_FAR, TOO_CLOSE or READY) with the
 * figures it was reached from.
 */
data class FaceAnalysis(val listener: FrameListener, val captureState: CaptureState)
