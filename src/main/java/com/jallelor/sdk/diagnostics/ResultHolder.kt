/*
 * Supplies SessionComponents callers with two ElapsedTimer objects and a NativeHandle, returned by
 * reference so all callers of one instance share them.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.ElapsedTimer
import com.jallelor.sdk.flag.NativeHandle
import com.jallelor.sdk.providers.SessionComponents

/**
 * Each instance creates its own two timers and native handle.
 */
class ResultHolder : SessionComponents {
    private val firstTimer = ElapsedTimer()
    /**
     * A separate object from firstTimer, so the two timers hold no shared state.
     */
    private val secondTimer = ElapsedTimer()
    private val nativeHandle = NativeHandle()

    /**
     * Each getter returns the same field on every call and never swaps it.
     */
    override fun getFirstTimer(): ElapsedTimer = firstTimer
    override fun getSecondTimer(): ElapsedTimer = secondTimer
    override fun getNativeHandle(): NativeHandle = nativeHandle
}
