/*
 * Bundles one sensor's id, the first and last timestamps in milliseconds, a map of SensorEvent2
 * values keyed by integer, and a map of integer counts. Getters expose every field except the
 * count map, while equals, hashCode and toString all use all five fields.
 */
package com.jallelor.sdk.frame

/**
 * Holds [SensorEvent2] data keyed by an integer, together with first and last timestamps
 */
class SensorSample(
    private val sensorId: Int,
    private val firstTimestampMs: Long,
    private val lastTimestampMs: Long,
    private var sensorData: Map<Int, SensorEvent2>,
    private val sampleCountDebug: Map<Int, Int>
) {

    fun getSensorId(): Int = sensorId

    fun getFirstTimestampMs(): Long = firstTimestampMs

    fun getLastTimestampMs(): Long = lastTimestampMs

    /**
     * Returns the stored map reference directly.
     */
    fun getSensorData(): Map<Int, SensorEvent2> = sensorData

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SensorSample) {
            return false
        }
        if (sensorId != other.sensorId) {
            return false
        }
        if (firstTimestampMs != other.firstTimestampMs) {
            return false
        }
        if (lastTimestampMs != other.lastTimestampMs) {
            return false
        }
        if (sensorData != other.sensorData) {
            return false
        }
        // The count map takes part in equality despite having no getter, so samples with identical
        // visible data but different counts compare unequal.
        return sampleCountDebug == other.sampleCountDebug
    }

    /**
     * Folds the same five fields that equals compares, multiplying by 31 at each step, so equal
     * samples hash alike; Int arithmetic wraps silently on overflow.
     */
    override fun hashCode(): Int {
        var result = sensorId
        result = result * 31 + firstTimestampMs.hashCode()
        result = result * 31 + lastTimestampMs.hashCode()
        result = result * 31 + sensorData.hashCode()
        result = result * 31 + sampleCountDebug.hashCode()
        return result
    }

    override fun toString(): String {
        return "SensorSample(" +
            "id=$sensorId, " +
            "firstTimeStampMs=$firstTimestampMs, " +
            "lastTimeStampMs=$lastTimestampMs, " +
            "sensorData=$sensorData, " +
            "sampleCountDebug=$sampleCountDebug" +
            ")"
    }
}
