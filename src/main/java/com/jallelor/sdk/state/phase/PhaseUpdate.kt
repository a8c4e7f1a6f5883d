package com.jallelor.sdk.state.phase

/**
 * Commands into the capture step; nothing emits one.
 */
sealed class PhaseUpdate
