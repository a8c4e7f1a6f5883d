package com.jallelor.sdk.probe

import android.content.Context
import android.os.BatteryManager
import org.json.JSONObject

internal class BatteryLevelProperty(context: Context) : BaseEventFilter("battery_level") {

    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    /**
     * Read fresh on every writeJson, so each event carries the capacity percentage at that moment
     * rather than at construction.
     */
    private val level: Int
        get() = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

    override fun writeJson(json: JSONObject) = putValue(json)

    private fun putValue(json: JSONObject) {
        json.put(eventName, level)
    }

}
