package com.jallelor.sdk.analysis

/** The verdict on one frame's face. */
enum class FrameListener {
    NO_FACE,
    TOO_FAR,
    TOO_CLOSE,
    TOO_BRIGHT,
    READY,
    END_FACE_PATH
}
