/*
 * Holds one Timestamp state flow per instance for ValueStateHolder callers.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.providers.ValueStateHolder
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow

class DefaultValueStateHolder : ValueStateHolder {
    private val valueState = MutableStateFlow(Timestamp.initial())

    /**
     * Returns the mutable flow itself, so any caller may change its value.
     */
    override fun getValueState(): MutableStateFlow<Timestamp> = valueState
}
