package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.FlagState
import com.jallelor.sdk.flag.NativeHandle
import com.jallelor.sdk.providers.SessionComponents

/**
 * Each instance creates its own two flag states and native handle.
 */
class ResultHolder : SessionComponents {
    override val firstFlagState = FlagState()
    override val secondFlagState = FlagState()
    override val nativeHandle = NativeHandle()
}
