package com.jallelor.sdk.state.progress

/**
 * Feedback messages; nothing emits one.
 */
sealed class ProgressEvent
