package com.jallelor.sdk.state

import android.graphics.RectF

/**
 * The face crop of the latest frame, normalised to the frame (0..1 on each axis).
 */
data class CropRect(val rect: RectF)
