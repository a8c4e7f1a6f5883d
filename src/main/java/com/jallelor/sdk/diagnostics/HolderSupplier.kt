/*
 * Gives NestedProvider callers one HoldCheckpointData holder, made once per instance and returned
 * by reference on each call.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.HoldCheckpointData
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.providers.NestedProvider

class HolderSupplier : NestedProvider {
    private val nestedSource = Holder<HoldCheckpointData>()

    override fun getNestedSource(): Holder<HoldCheckpointData> = nestedSource
}
