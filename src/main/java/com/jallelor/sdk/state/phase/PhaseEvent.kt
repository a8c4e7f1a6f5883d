package com.jallelor.sdk.state.phase

/**
 * Capture step events; nothing emits one.
 */
sealed class PhaseEvent
