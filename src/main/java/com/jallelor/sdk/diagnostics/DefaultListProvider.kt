/*
 * Hands ListProvider callers a counter holder made once per instance.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.AtomicCounter
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.providers.ListProvider

class DefaultListProvider : ListProvider {
    /**
     * Created at construction, and every getter call returns this same object.
     */
    private val itemSource = Holder(AtomicCounter())

    override fun getItemSource(): Holder<AtomicCounter> = itemSource
}
