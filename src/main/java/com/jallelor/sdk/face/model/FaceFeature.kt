package com.jallelor.sdk.face.model

import android.graphics.RectF

/**
 * A face found in a frame: its box in the frame's pixels and the sample the signal processor takes
 * from it.
 */
class FaceFeature(val bounds: RectF, val sample: Double)
