/*
 * Holds one encoded chunk of bytes with a final flag, a timestamp and a supplementary flag behind
 * getters, and compares and hashes frames by byte content rather than by array identity.
 */
package com.jallelor.sdk.state

data class EncodedFrame(
    private val dataBytes: ByteArray,
    private val finalFlag: Boolean,
    private val timestampValue: Long,
    private val supplementaryFlag: Boolean
){
    val data: ByteArray
        get() {
            // Hands out the held array itself, so writes to it change this frame's equality and
            // hash.
            return dataBytes
        }

    val isFinal: Boolean
        get() {
            return finalFlag
        }

    val timestamp: Long
        get() {
            return timestampValue
        }

    val isSupplementary: Boolean
        get() {
            return supplementaryFlag
        }

    override fun toString(): String {
        // Prints only the byte count, never the bytes themselves.
        return "EncodedFrame(isFinal=" + finalFlag + ", isSupplementary=" + supplementaryFlag + " timestamp=" + timestampValue + " data size=" + dataBytes.size + '}'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncodedFrame) {
            return false
        }

        // Element-wise comparison, so two distinct arrays holding the same bytes count as equal.
        if (!dataBytes.contentEquals(other.dataBytes)) {
            return false
        }

        if (finalFlag != other.finalFlag) {
            return false
        }

        if (timestampValue != other.timestampValue) {
            return false
        }

        if (supplementaryFlag != other.supplementaryFlag) {
            return false
        }

        return true
    }



    override fun hashCode(): Int {
        // Hashes the content, as equals compares it.
        var result = dataBytes.contentHashCode() * 31
        // Each step adds one field and multiplies by 31, so the order of the fields shapes the
        // hash.
        result = (result + (if (finalFlag) 1 else 0)) * 31
        result = (result + timestampValue.hashCode()) * 31
        return result + (if (supplementaryFlag) 1 else 0)
    }

}
