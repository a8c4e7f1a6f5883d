package com.jallelor.sdk.encoding

import kotlin.random.Random

abstract class HexEncoder {
    open val emptySetA: Set<String>
        get() {
            return emptySet()
        }

    open val emptySetB: Set<String>
        get() {
            return emptySet()
        }

    companion object {

        @JvmStatic
        fun toHex(i: Int, i1: Int): String {
            // Combines both values as i * 20 + i1, e.g. toHex(1, 5) = 25 = "19". Overflow wraps,
            // and a negative sum gives eight hex digits.
            return java.lang.Integer.toHexString(i * 20 + i1)
        }

        @JvmStatic
        fun toHexWide(i: Int): String {
            // Hex of i * 20, e.g. 2 gives "28".
            return toHex(i, 0)
        }

        // A non-empty set is returned as it is; an empty one is replaced by
        // a set holding one random hex value from [i - 17, i - 1).
        @JvmStatic
        fun ensureHexSet(set: Set<String>, i: Int): Set<String> {
            if (set.isEmpty()) {
                return setOf(java.lang.Integer.toHexString(Random.nextInt(i - 16 - 1, i - 1)))
            }
            return set
        }
    }
}
