/*
 * Records whether the system reports this device as low-RAM, writing that boolean under the
 * probe's event name; it is registered only for the Connected capability.
 */
package com.jallelor.sdk.probe

import android.app.ActivityManager
import android.content.Context
import com.jallelor.sdk.diagnostics.Capability
import org.json.JSONObject

class LowRamProbe(context: Context) : BaseEventFilter("low_ram", setOf(Capability.Connected)) {

    /**
     * Looked up once at construction and reused by every write.
     */
    private val activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    override fun writeJson(json: JSONObject) {
        putLowRamFlag(json)
    }

    private fun putLowRamFlag(json: JSONObject) {
        json.put(eventName, activityManager.isLowRamDevice)
    }
}
