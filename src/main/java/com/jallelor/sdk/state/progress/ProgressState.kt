package com.jallelor.sdk.state.progress

/**
 * Feedback state (= Feedback.State, TrackingEvent.TrackingState); nothing sets one yet.
 */
sealed class ProgressState
