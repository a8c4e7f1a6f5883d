package com.jallelor.sdk.state.progress

/**
 * Feedback actions (= Feedback.Action, TrackingEvent.ProgressEvent); nothing emits one yet.
 */
sealed class ProgressUpdate
