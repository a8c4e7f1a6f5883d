package com.jallelor.sdk.state.phase

/**
 * Commands into the capture step (= Capture.Command, ViewEvent.ResultEvent); nothing emits one yet.
 */
sealed class PhaseUpdate
