package com.jallelor.sdk.state.phase

/**
 * Capture step changes; nothing emits one.
 */
sealed class PhaseChange
