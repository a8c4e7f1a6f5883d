/*
 * Immutable record of frame counts, queue sizes, and the first and best frame scores.
 */
package com.jallelor.sdk.flag

/**
 * The constructor is internal, so only this module creates instances; other code just reads the
 * values.
 */
data class HoldCheckpointData internal constructor(
    val numberFrames: Int,
    val bestFrameNumber: Int,
    val maximumQueueSize: Int,
    val finalQueueSize: Int,
    val firstFrameScore: Double,
    val bestFrameScore: Double
)
