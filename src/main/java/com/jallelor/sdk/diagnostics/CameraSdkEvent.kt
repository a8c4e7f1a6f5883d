/*
 * Reports the camera API from a shared holder as a JSON field under the probe's event name,
 * passing "camera_sdk" and the capability set to the base probe.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONObject

class CameraSdkEvent(valueSupplier: Holder<CameraApi2>, events: Set<Capability>): GenericValueProbe<CameraApi2>("camera_sdk", valueSupplier, events) {

    override fun writeJson(json: JSONObject) {
        putCameraState(json)
    }

    // Records the current camera API, if one has been chosen yet.
    private fun putCameraState(json: JSONObject) {
        val value = valueSupplier.value
        // An empty holder leaves the key out rather than writing null, so readers must treat a
        // missing key as no API chosen.
        if (value != null) {
            json.put(eventName, value.name)
        }
    }
}
