package com.jallelor.sdk.diagnostics

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.providers.CameraStateProvider
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow

class FlowAndSizesHolder : CameraStateProvider {
    override val stateFlow = MutableStateFlow(Timestamp.initial())
    /**
     * The sizes and camera holders are created without a value, unlike the state flow.
     */
    override val sizeSource = Holder<List<Size>>()
    override val cameraSource = Holder<CameraApi2>()
}
