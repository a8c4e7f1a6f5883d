package com.jallelor.sdk.frame

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.jallelor.sdk.state.SessionStateHolder
import com.jallelor.sdk.utils.BaseCoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The session's motion sensors: of the requested types, those the device has are published as the
 * enabled types when this is built (the start packet's feature flags read them); start() listens
 * to them and emits each reading on the sensor event flow, stop() ends the listening.
 */
internal class SessionStateMachine(
    context: Context,
    private val events: MutableSharedFlow<SensorEvent2>,
    enabled: MutableStateFlow<SensorTypes>,
    requested: SensorTypes,
    windowMillis: MutableStateFlow<Long>
) : BaseCoroutineScope(), SessionStateHolder, SensorEventListener {
    private val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val sensors = requested.enabledTypes().mapNotNull { manager.getDefaultSensor(it) }

    init {
        enabled.value = SensorTypes(sensors.map { it.type }.toSet())
    }

    override fun start() {
        sensors.forEach { manager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME) }
    }

    override fun onSensorChanged(event: SensorEvent) {
        events.tryEmit(SensorEvent2(event.sensor.type, TimeUnit.NANOSECONDS.toMillis(event.timestamp)))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    override fun doStop() {
        manager.unregisterListener(this)
    }
}
