package com.jallelor.sdk.frame

/**
 * One motion sensor reading as the session keeps it: the sensor type (android.hardware.Sensor
 * TYPE_*) and when it was taken (ms).
 */
class SensorEvent2(val type: Int, val timestampMs: Long)
