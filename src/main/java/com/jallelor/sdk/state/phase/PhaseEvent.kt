package com.jallelor.sdk.state.phase

/**
 * Capture step events (= Capture.Event, ViewEvent.FrameEvent); nothing emits one yet.
 */
sealed class PhaseEvent
