/*
 * Gathers the state a CameraStateProvider exposes: a Timestamp flow, a holder for a list of Size
 * values and a holder for a CameraApi2, each made once per instance.
 */
package com.jallelor.sdk.diagnostics

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.providers.CameraStateProvider
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow

class FlowAndSizesHolder : CameraStateProvider {
    private val stateFlow = MutableStateFlow(Timestamp.initial())
    /**
     * Built with no constructor argument, unlike the counter holder in DefaultListProvider.
     */
    private val sizeSource = Holder<List<Size>>()
    private val cameraSource = Holder<CameraApi2>()

    override fun getStateFlow(): MutableStateFlow<Timestamp> = stateFlow
    override fun getSizeSource(): Holder<List<Size>> = sizeSource
    /**
     * Getters never replace their objects, so every caller of one instance shares the same state.
     */
    override fun getCameraSource(): Holder<CameraApi2> = cameraSource
}
