/*
 * Converts hints to frame statuses and back, with one `when` for each direction. Every call also
 * rewrites the two file-level counters modulo 128. Some branches throw depending on whether a
 * counter is odd or even, so the result of a call depends on every earlier call to either
 * function.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.analysis.FrameListener
import com.jallelor.sdk.state.HintEvent.HintState

// Counters shared by both mappers; on some parities a mapping ends in a deliberate exception.
private var importCounter = 1
/**
 * Every update adds a non-negative amount and takes the result modulo 128, so both counters stay
 * within 0..127.
 */
private var staticCounter = 0

 fun hintToStatus(hint: HintState): FrameListener {
    importCounter = (staticCounter + 22 - 1) % 128
    return when (hint) {
        HintState.NO_TARGET ->{
            var static21 = staticCounter
            // Equals staticCounter + 69, because x.inv() == -x - 1. With staticCounter at 0 the
            // sum is 69, which is odd, so NO_FACE is returned.
            val sum = (static21 and 0x45) - (static21 or 0x45).inv() - 1
            importCounter = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            return FrameListener.NO_FACE
        }
        HintState.TOO_FAR ->{
            var static2 = importCounter + 94 - 1
            staticCounter = static2 % 128
            return FrameListener.TOO_FAR
        }
        HintState.TOO_CLOSE ->{
            var static2 = staticCounter
            var static3 = staticCounter and 4
            // Adds 4 to staticCounter, and the next line subtracts 1, leaving importCounter at
            // staticCounter + 3.
            var static4 = ( (static2 xor 4) + (static3 shl 1) )
            importCounter = ((static4 and 0.inv()) + (static4 or -1)) % 128
            return FrameListener.TOO_CLOSE
        }
        HintState.TOO_BRIGHT ->{
            // Equals the earlier staticCounter + 80, so this branch throws exactly when
            // staticCounter was odd.
            val sum = importCounter + 60 - 1
            staticCounter = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
            return FrameListener.TOO_BRIGHT
        }
        HintState.READY ->{
            var static2 = importCounter
            // Equals the earlier staticCounter + 32, so this branch throws when that counter was
            // odd.
            val sum = (static2 + 12) - 1
            staticCounter = sum % 128
            if (sum % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return FrameListener.READY
        }
    }
}

 fun statusToHint(status: FrameListener): HintState {
    val seed = staticCounter
    val mixed = seed xor 0x43
    val carry = -(-((seed and 0x43) shl 1))
    importCounter = (((mixed or carry) shl 1) - (carry xor mixed)) % 128
    return when (status) {
        FrameListener.TOO_FAR ->{
            var static2 = staticCounter
            // Equals staticCounter + 83, because 2 * (a or b) - (a xor b) == a + b.
            val sum = (((static2 xor 0x53) or (static2 and 0x53)) shl 1) -
                ((static2.inv() and 0x53) or (static2 and 0x53.inv()))
            importCounter = sum % 128
            return HintState.TOO_FAR
        }
        FrameListener.TOO_CLOSE ->{
            var static1 = staticCounter + 51
            importCounter = static1 % 128
            return HintState.TOO_CLOSE
        }
        FrameListener.TOO_BRIGHT ->{
            val current = importCounter
            val sum = (current xor 0x16) + ((current and 0x16) shl 1) - 1
            staticCounter = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
            return HintState.TOO_BRIGHT
        }
        FrameListener.READY -> {
            var static2 = staticCounter
            val flipped = static2 xor 0x65
            val doubled = ((static2 and 0x65) or flipped) shl 1
            val negated = -flipped
            // Reduces to staticCounter + 101, so this branch throws when staticCounter is odd; for
            // example, 1 gives 102.
            val sum = ((doubled or negated) shl 1) - (doubled xor negated)
            importCounter = sum % 128
            if (sum % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return HintState.READY
        }
        else -> {
            var index8 = importCounter
            val sum = (index8 xor 0x13) + ((index8 and 0x13) shl 1)
            staticCounter = sum % 128
            return HintState.NO_TARGET
        }
    }
}
