/*
 * Exposes shared app-wide state: a native handle, a fraction holder, flag state and two timestamp
 * flows that callers may both observe and update.
 */
package com.jallelor.sdk.providers;

import com.jallelor.sdk.flag.FlagState;
import com.jallelor.sdk.flag.FractionHolder;
import com.jallelor.sdk.flag.NativeHandle;
import com.jallelor.sdk.utils.Timestamp;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface AppStateProvider {

    NativeHandle getNativeHandle();

    MutableStateFlow<Timestamp> getSecondState();

    FractionHolder getFractionHolder();

    FlagState getFlagState();

    MutableStateFlow<Timestamp> getFirstState();
}
