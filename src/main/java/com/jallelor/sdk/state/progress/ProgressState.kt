package com.jallelor.sdk.state.progress

/**
 * Feedback state; nothing sets one.
 */
sealed class ProgressState
