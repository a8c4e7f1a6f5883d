package com.jallelor.sdk.state.phase

/**
 * Capture step changes (= Capture.Update, ViewEvent.OverlayEvent); nothing emits one yet.
 */
sealed class PhaseChange
