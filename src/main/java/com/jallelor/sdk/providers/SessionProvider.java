/*
 * Exposes session state as a mutable timestamp flow that callers may observe or emit into, plus
 * its FlagState.
 */
package com.jallelor.sdk.providers;

import com.jallelor.sdk.flag.FlagState;
import com.jallelor.sdk.utils.Timestamp;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface SessionProvider {

    MutableStateFlow<Timestamp> getStateFlow();

    FlagState getFlagState();
}
