/*
 * Wraps a set of integer sensor type codes and gives it value semantics, since equality, hashing
 * and the string form all come from that set. Every method also updates two counters held in the
 * companion object, so all instances share them. Several branches throw depending on the parity of
 * those counters.
 */
package com.jallelor.sdk.frame

class SensorTypes(private val types: Set<Int>) {
    companion object {
        // Call counters; opaqueState stays odd and opaqueIndex even, so the throwing branches are never taken.
        private var opaqueState = 1
        private var opaqueIndex: Int = 0
    }

    /**
     * Returns the held set reference itself, but throws NullPointerException when opaqueIndex is
     * odd at entry.
     */
    fun enabledTypes(): Set<Int> {
        val state = opaqueIndex
        val next = state + 33
        opaqueState = next % 128
        val result: Set<Int>
        result = types
        if ((next % 2) == 0) {
            throw NullPointerException()
        }
        opaqueState = (state + 111) % 128
        return result
    }

    /**
     * With a standard set of 1 and 4 this gives SensorTypes(types=[1, 4]).
     */
    override fun toString(): String {
        val obj0 = "SensorTypes(types=$types)"
        val state = opaqueIndex
        val next = state + 47
        opaqueState = next % 128
        if ((next % 2) == 0) {
            throw NullPointerException()
        }
        return obj0
    }

    /**
     * Sets compare by content, so {1, 4} equals {4, 1}. The identity case returns true only when
     * opaqueIndex is even at entry. A non-SensorTypes argument throws ArithmeticException when
     * opaqueIndex is odd.
     */
    override fun equals(other: Any?): Boolean {
        val state = (opaqueIndex + 75) % 128
        opaqueState = state
        if (this === other) {
            val next = state + 35
            val nextIndex = next % 128
            opaqueIndex = nextIndex
            val result = (next % 2) == 0
            opaqueState = (nextIndex + 65) % 128
            return result
        }
        if (other !is SensorTypes) {
            val next = state + 39
            val nextIndex = next % 128
            opaqueIndex = nextIndex
            val next2 = nextIndex + 71
            opaqueState = next2 % 128
            if ((next2 % 2) == 0) {
                throw ArithmeticException("/ by zero")
            }
            return false
        }

        val that = other
        if (this.types != that.types) {
            val state1 = opaqueIndex
            opaqueState = (state1 + 105) % 128
            opaqueState = (state1 + 35) % 128
            return false
        }
        opaqueState = (opaqueIndex + 73) % 128
        return true
    }

    /**
     * Depends only on types, matching the content comparison in equals.
     */
    override fun hashCode(): Int {
        opaqueIndex = (opaqueState + 97) % 128
        val result = types.hashCode()
        opaqueIndex = (opaqueState + 95) % 128
        return result
    }

}
