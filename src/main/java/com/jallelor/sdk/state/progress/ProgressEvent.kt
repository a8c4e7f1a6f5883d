package com.jallelor.sdk.state.progress

/**
 * Feedback messages (= Feedback.Message, TrackingEvent.AlertEvent); nothing emits one yet.
 */
sealed class ProgressEvent
