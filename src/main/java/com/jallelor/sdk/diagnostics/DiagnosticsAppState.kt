/*
 * Hands out per-instance state objects, with each getter first mixing the companion counters
 * shared by every instance. A getter throws when its mixed value has the wrong parity, so whether
 * a call returns depends on the values that earlier calls left behind.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.FlagState
import com.jallelor.sdk.flag.FractionHolder
import com.jallelor.sdk.flag.NativeHandle
import com.jallelor.sdk.providers.AppStateProvider
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow

class DiagnosticsAppState internal constructor() : AppStateProvider {

    companion object {
        // Rolling counters shared by all getters; some parities deliberately throw.
        private var counter = 1
        /**
         * counter is read by every getter except getSecondState and written only by getSecondState
         * and getFractionHolder; savedState is read only by getSecondState.
         */
        private var savedState = 0
    }

    /**
     * Each getter returns the same MutableStateFlow object on every call, so callers can update it
     * directly.
     */
    private val secondStateFlow: MutableStateFlow<Timestamp> = MutableStateFlow(Timestamp.initial())
    private val firstStateFlow: MutableStateFlow<Timestamp> = MutableStateFlow(Timestamp.initial())
    private val flagHolder: FlagState = FlagState()
    private val handle: NativeHandle = NativeHandle()
    private val fraction: FractionHolder = FractionHolder()

    override fun getSecondState(): MutableStateFlow<Timestamp> {
            // This reduces to counter = (savedState + 25) % 128, and an even sum throws;
            // savedState 0 gives 25 and returns secondStateFlow.
            val i = savedState
            val i1 = i and 0x19
            val i2 = -(-((i xor 0x19) or i1))
            val i3 = ((i1 or i2) shl 1) - (i2 xor i1)
            counter = i3 % 128
            val flow = secondStateFlow
            if (i3 % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return flow
        }

    override fun getFirstState(): MutableStateFlow<Timestamp> {
            val i = counter
            val i1 = i and 0x5d
            val i2 = ((i xor 0x5d) or i1) shl 1
            val i3 = -(i1.inv() and (i or 0x5d))
            // i4 reduces to counter + 93, so an even counter throws; a counter of 1 gives 94 and
            // passes.
            val i4 = ((i2 or i3) shl 1) - (i2 xor i3)
            savedState = i4 % 128
            val flow = firstStateFlow
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            val i5 = i and 0x45
            val i6 = (i or 0x45) and i5.inv()
            val i7 = -(-(i5 shl 1))
            // i8 is counter + 69, so a counter of 1 leaves savedState at 70.
            val i8 = (i6 xor i7) + ((i6 and i7) shl 1)
            savedState = i8 % 128
            return flow
        }

    override fun getFlagState(): FlagState {
            val i = counter
            val i1 = (i xor 0x53) + ((i and 0x53) shl 1)
            savedState = i1 % 128
            val holder = flagHolder
            val i3 = i and 0x13
            val i4 = -(-((i xor 0x13) or i3))
            // i5 reduces to counter + 19 and replaces the counter + 83 stored just above; a
            // counter of 1 gives 20, which returns.
            val i5 = ((i3 or i4) shl 1) - (i4 xor i3)
            savedState = i5 % 128
            if (i5 % 2 != 0) {
                throw NullPointerException()
            }
            return holder
        }

    override fun getNativeHandle(): NativeHandle {
            val i = counter
            // i1 is counter + 53, so an even counter throws and a counter of 1 passes with 54.
            val i1 = ((i or 0x35) shl 1) - (i xor 0x35)
            savedState = i1 % 128
            val holder = handle
            if (i1 % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // i3 is counter + 119, for example 120 when counter is 1.
            val i3 = (i and 0x77) + (i or 0x77)
            savedState = i3 % 128
            return holder
        }

    override fun getFractionHolder(): FractionHolder {
            val i = counter
            val i1 = ((i or 0x49) shl 1) - (i xor 0x49)
            val i2 = i1 % 128
            savedState = i2
            val holder = fraction
            // This reduces to i2 + 85: a counter of 1 gives i2 = 74 and i4 = 159, so counter
            // becomes 31 and the odd sum returns the holder.
            val i4 = (((i2 xor 0x55) or (i2 and 0x55)) shl 1) -
                (-((i2.inv() and 0x55) or (i2 and 0x55.inv()))).inv() - 1
            counter = i4 % 128
            if (i4 % 2 == 0) {
                throw NullPointerException()
            }
            return holder
        }
}
