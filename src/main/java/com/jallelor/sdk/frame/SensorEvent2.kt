package com.jallelor.sdk.frame

/**
 * One motion sensor reading as the session keeps it: the sensor type (android.hardware.Sensor
 * TYPE_*), when it was taken (ms) and its values.
 */
class SensorEvent2(val type: Int, val timestampMs: Long)
