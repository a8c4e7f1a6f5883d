/*
 * Translates between target states and face paths, pairing each of five states with one path both
 * ways.
 */
@file:JvmName("FaceStateMapper")

package com.jallelor.sdk.state

import com.jallelor.sdk.face.FacePath

/**
 * With no else branch, a new TargetState value won't compile until it is mapped here.
 */
fun TargetEvent.TargetState.toFacePath(): FacePath = when(this) {
    TargetEvent.TargetState.NO_TARGET -> FacePath.NO_FACE_PATH
    TargetEvent.TargetState.HAS_TARGET -> FacePath.FACE_PATH
    TargetEvent.TargetState.TOO_CLOSE -> FacePath.TOO_CLOSE_FACE_PATH
    TargetEvent.TargetState.TOO_FAR -> FacePath.TOO_FAR_FACE_PATH
    TargetEvent.TargetState.FINISHED -> FacePath.END_FACE_PATH
}

/**
 * Any FacePath outside the five matched ones falls back to NO_TARGET.
 */
fun FacePath.toTargetState(): TargetEvent.TargetState = when(this) {
    FacePath.FACE_PATH -> TargetEvent.TargetState.HAS_TARGET
    FacePath.TOO_FAR_FACE_PATH -> TargetEvent.TargetState.TOO_FAR
    FacePath.TOO_CLOSE_FACE_PATH -> TargetEvent.TargetState.TOO_CLOSE
    FacePath.END_FACE_PATH -> TargetEvent.TargetState.FINISHED
    FacePath.NO_FACE_PATH -> TargetEvent.TargetState.NO_TARGET
    else -> TargetEvent.TargetState.NO_TARGET
}
