package com.jallelor.sdk.probe

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import org.json.JSONObject

internal class BatteryChargingProperty(context: Context) : BaseEventFilter("battery_charging") {

    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    /**
     * Evaluated on each writeJson. Below API 23 this always reports false, so false there can mean
     * unknown as well as not charging.
     */
    private val isCharging: Boolean
        get() {
            // BatteryManager.isCharging is only available from API 23
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) false else batteryManager.isCharging
        }

    override fun writeJson(json: JSONObject) = putValue(json)

    private fun putValue(json: JSONObject) {
        json.put(eventName, isCharging)
    }

}
