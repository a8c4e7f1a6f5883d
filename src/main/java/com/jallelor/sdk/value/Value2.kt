/*
 * Defines the closed set of value kinds: an empty object, a text, an integer code, a labeled size
 * with a flag, and a pair that holds a Datum between two ints. Each getter returns its constructor
 * argument unchanged. Around that read, it rewrites a state and a shadow counter, each taken mod
 * 128 and shared by all instances of its class. Call order therefore changes the counters but
 * never the returned value.
 */
package com.jallelor.sdk.value

// Accessors and initializers also update private static counters.
sealed interface Value2 {

    object EmptyValue : Value2 {
        private var state: Int = 1
        private var shadow: Int = 0

        init {
            val current = shadow
            val low = current and 5
            val high = -(-((current xor 5) or low))
            // With shadow at 0, low is 0 and high is 5, so next is 10 - 5 = 5. State becomes 5,
            // and because 5 is odd the test is false.
            val next = ((low or high) shl 1) - (high xor low)
            state = next % 128
            if ((if (next % 2 == 0) 0 else 1) == 0) {
                (null as Any).hashCode()
            }
        }
    }

    class TextValue(
        private val storedText: String,
    ) : Value2 {
        companion object {
            private var state: Int = 1
            private var shadow: Int = 0
        }

        val text: String
            get() {
                // (a and b) + (a or b) equals a + b, so from the initial state 1 this gives 126,
                // which is stored in shadow. The steps below add 57, giving 183, so state becomes
                // 55.
                val sum = (state and 0x7d) + (state or 0x7d)
                val reduced = sum % 128
                shadow = reduced
                val result = storedText
                val low = reduced and 0x39
                val high = -(-(reduced or 0x39))
                val next = (low xor high) + ((high and low) shl 1)
                state = next % 128
                // Starting from an odd state, state + 125 is even and adding 57 makes it odd
                // again. State therefore stays odd, and each call takes the 91 path to the final
                // return.
                if ((if (next % 2 == 0) 82 else 91) != 91) {
                    63 / 0
                    return result
                }
                return result
            }
    }

    class IntValue(
        private val storedCode: Int,
    ) : Value2 {
        companion object {
            private var state: Int = 1
            private var shadow: Int = 0
        }

        val code: Int
            get() {
                val current = shadow
                // Both steps together compute shadow + 92 - 1, so from shadow 0 state becomes 91.
                // The steps below then give 91 + 124 - 1 = 214, which leaves shadow at 86.
                val raised = ((current or 0x5c) shl 1) - (current xor 0x5c)
                val lowered = (raised and 0.inv()) + (raised or -1)
                val reduced = lowered % 128
                state = reduced
                val result = storedCode
                val stepped = ((reduced or 0x7c) shl 1) - (reduced xor 0x7c)
                val next = ((stepped or -1) shl 1) - stepped.inv()
                shadow = next % 128
                return result
            }
    }

    class LabeledValue(
        private val storedSize: Int,
        private val storedFlag: Boolean,
        private val storedLabel: String,
    ) : Value2 {
        companion object {
            private var state: Int = 1
            private var shadow: Int = 0
        }

        val size: Int
            get() {
                val current = state
                // mixed and carry add up to state + 31, so from state 1 shadow gets 32. Below,
                // next is 32 + 113 = 145, so state becomes 17, and the odd next makes the test
                // false.
                val mixed = (current and 0x1f.inv()) or (current.inv() and 0x1f)
                val carry = -(-((current and 0x1f) shl 1))
                val sum = (mixed xor carry) + ((carry and mixed) shl 1)
                val reduced = sum % 128
                shadow = reduced
                val result = storedSize
                val flipped = reduced xor 0x71
                val doubled = ((reduced and 0x71) or flipped) shl 1
                val negated = -flipped
                val next = (doubled and negated) + (doubled or negated)
                state = next % 128
                if ((if (next % 2 != 0) 0 else 1) != 0) {
                    (null as Array<Any?>).size
                    return result
                }
                return result
            }

        val label: String
            get() {
                // This is state + 86, minus 1 at the next step, so from state 1 shadow gets 86.
                // Below, 86 + 101 = 187 leaves state at 59.
                val shifted = state + 87 - 1
                val lowered = (shifted and 0.inv()) + (shifted or -1)
                val reduced = lowered % 128
                shadow = reduced
                val result = storedLabel
                val doubled = (reduced or 0x65) shl 1
                val negated = -((reduced.inv() and 0x65) or (reduced and 0x65.inv()))
                val next = (doubled xor negated) + ((negated and doubled) shl 1)
                state = next % 128
                return result
            }

        val flag: Boolean
            get() {
                val current = state
                // The first shadow value, state + 43, is replaced at the next write by state + 59,
                // so from state 1 shadow ends at 60. State itself is not changed.
                val doubled = ((current xor 0x2b) or (current and 0x2b)) shl 1
                val negated = -((current and 0x2b.inv()) or (current.inv() and 0x2b))
                val sum = (doubled and negated) + (doubled or negated)
                shadow = sum % 128
                val result = storedFlag
                val next = (current and 0x3b) + (current or 0x3b)
                shadow = next % 128
                return result
            }
    }

    class PairValue(
        private val head: Int,
        private val storedDatum: Datum,
        private val tail: Int,
    ) : Value2 {
        companion object {
            private var state: Int = 1
            private var shadow: Int = 0
        }

        val datum: Datum
            get() {
                val current = state
                // Shadow is first set to state + 63 and then to state + 38 - 1, so from state 1 it
                // ends at 38; state is left as it was.
                val next = ((0x3f and current.inv()) or (current and 0x3f.inv())) -
                    (-(-((current and 0x3f) shl 1))).inv() - 1
                shadow = next % 128
                val result = storedDatum
                val raised = ((current or 0x26) shl 1) - (current xor 0x26)
                val lowered = (raised and 0.inv()) + (raised or -1)
                shadow = lowered % 128
                return result
            }

        val tailValue: Int
            get() {
                val current = shadow
                // From shadow 0, state is set to 113 and then to 0 + 54 - 1 = 53, which is the
                // value that stays; shadow is only read.
                val next = current + 114 - 1
                state = next % 128
                val result = tail
                val stepped = ((current or 0x36) shl 1) - (current xor 0x36) - 1
                state = stepped % 128
                return result
            }
    }
}
