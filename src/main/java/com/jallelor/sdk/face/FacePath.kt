package com.jallelor.sdk.face

/** Where the face stands on its path through a capture step. */
enum class FacePath {
    NO_FACE_PATH,
    FACE_PATH,
    TOO_CLOSE_FACE_PATH,
    TOO_FAR_FACE_PATH,
    END_FACE_PATH
}
