package com.jallelor.sdk.break_events

/**
 * The effects the preview can show (EffectSwitchMap numbers their cases).
 */
class Effects {
    enum class Effect {
        FLASHING_LITE, COMPOSED_LITE, SOBEL_LITE, COLOR_ADJUSTMENT_LITE, CROP, BLUR_WITH_HOVAL, VIGNETTE, ROUND_CORNERS_MASK
    }
}
