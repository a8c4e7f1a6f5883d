package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.AtomicCounter
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.providers.ListProvider

class DefaultListProvider : ListProvider {
    /**
     * The holder starts filled, with a new counter per provider instance.
     */
    override val itemSource = Holder(AtomicCounter())
}
