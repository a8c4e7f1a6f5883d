package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONObject

class CameraSdkEvent(getter: Holder<CameraApi2>, caps: Set<Capability>): GenericValueProbe<CameraApi2>("camera_sdk", getter, caps) {

    override fun writeJson(payload: JSONObject) {
        putCameraState(payload)
    }

    // Records the current camera API, if one has been chosen yet.
    private fun putCameraState(json: JSONObject) {
        // Read once into a local so the null check and the put use the same value.
        val value = valueSupplier.value
        // When null, the key is left out rather than written.
        if (value != null) {
            json.put(eventName, value.name)
        }
    }
}
