package com.jallelor.sdk.state.progress

/**
 * Feedback actions; nothing emits one.
 */
sealed class ProgressUpdate
