/*
 * Holds one mutable timestamp flow that callers can both collect and update.
 */
package com.jallelor.sdk.providers;

import com.jallelor.sdk.utils.Timestamp;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface ValueStateHolder {

    MutableStateFlow<Timestamp> getValueState();
}
