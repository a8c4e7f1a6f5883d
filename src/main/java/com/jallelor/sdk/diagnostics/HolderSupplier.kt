package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.flag.FrameCheckpointData
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.providers.NestedProvider

class HolderSupplier : NestedProvider {
    /**
     * Created without an initial value; each supplier instance has its own holder.
     */
    override val nestedSource = Holder<FrameCheckpointData>()
}
