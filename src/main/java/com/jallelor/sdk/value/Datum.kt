/*
 * Wraps a double, boolean, string or JSON object in one subtype of a sealed interface, with
 * NoDatum as the single empty case, so a when over Datum is exhaustive. Only JsonDatum exposes its
 * stored value.
 */
package com.jallelor.sdk.value

import org.json.JSONObject

// The JSON accessor and the empty object's initializer also update private static counters.
sealed interface Datum {

    class DoubleDatum(private val value: Double) : Datum
    class BooleanDatum(private val value: Boolean) : Datum
    class StringDatum(private val value: String) : Datum

    class JsonDatum(
        private val storedJson: JSONObject,
    ) : Datum {
        companion object {
            private var state: Int = 1
            private var shadow: Int = 0
        }

        val json: JSONObject
            get() {
                val current = shadow
                val flipped = current xor 0x7b
                val carry = (current and 0x7b) shl 1
                // Here shadow stays 0, so next is 123 and state becomes 123. Since 123 is odd, the
                // test picks 38 and the first branch returns storedJson.
                val next = ((flipped or carry) shl 1) - (carry xor flipped)
                state = next % 128
                val result: JSONObject
                if ((if (next % 2 == 0) 1 else 38) != 1) {
                    result = storedJson
                } else {
                    result = storedJson
                    (null as Array<Any?>).size
                }
                return result
            }
    }

    object NoDatum : Datum {
        private var state: Int = 1
        private var shadow: Int = 0

        init {
            val current = shadow
            val sum = (current and 0x3c) + (current or 0x3c)
            // From shadow 0, sum is 60 and lowered is 60 - 1 = 59, so state becomes 59; the odd
            // result makes the test false and the block is skipped.
            val lowered = (sum and 0.inv()) + (sum or -1)
            state = lowered % 128
            if ((if (lowered % 2 == 0) 0 else 1) != 1) {
                (null as Any).hashCode()
            }
        }
    }

}
