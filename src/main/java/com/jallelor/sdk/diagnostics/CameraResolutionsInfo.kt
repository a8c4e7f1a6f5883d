/*
 * Serializes the held list of camera sizes into one JSON array of strings keyed by the probe's
 * event name; writeJson only hands off to the private helper.
 */
package com.jallelor.sdk.diagnostics

import android.util.Size
import com.jallelor.sdk.flag.Holder
import com.jallelor.sdk.probe.GenericValueProbe
import org.json.JSONArray
import org.json.JSONObject

class CameraResolutionsInfo internal constructor(
    valueSupplier: Holder<List<Size>>,
    events: Set<Capability>,
) : GenericValueProbe<List<Size>>("camera_supported_res", valueSupplier, events) {
    public override fun writeJson(json: JSONObject) {
        putResolutions(json)
    }

    // Stores the supported camera resolutions as "WIDTHxHEIGHT" strings under the event name.
    private fun putResolutions(json: JSONObject) {
        // A null value writes no key at all, rather than an empty array.
        val sizes = valueSupplier.value ?: return
        // A 1920 by 1080 size becomes "1920x1080", and list order is kept.
        val names = sizes.map { size -> "${size.width}x${size.height}" }
        json.put(eventName, JSONArray(names))
    }
}
