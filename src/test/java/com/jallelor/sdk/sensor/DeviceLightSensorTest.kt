/*
 * Robolectric tests of LightSensorListener. The first test adds a shadow light sensor, starts the
 * listener and feeds it readings through the shadow SensorManager, then checks which value it
 * keeps and that stop unregisters it. The second test passes a context with no sensor service and
 * expects the constructor to throw SensorUnavailableException.
 */
package com.jallelor.sdk.sensor

import android.content.Context
import android.content.ContextWrapper
import android.hardware.Sensor
import android.hardware.SensorManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class DeviceLightSensorTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Registers for the light sensor on start and keeps the last lux reading. */
    @Test
    fun reportsTheLastLuxReadingWhileStarted() {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        // The shadow SensorManager lists no sensors until one is added, so the light sensor is
        // added before start.
        shadowOf(manager).addSensor(light)
        val listener = LightSensorListener(context)
        listener.start()
        assertTrue(shadowOf(manager).hasListener(listener, light))
        // Two readings in order, 120 and then 35.5; the listener must report the later one, not
        // the first or their mean of 77.75.
        for (lux in floatArrayOf(120f, 35.5f)) {
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(lux)).build()
            )
        }
        // An accuracy change comes between the last reading and the check, and must leave the
        // stored lux value as it was.
        listener.onAccuracyChanged(light, SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
        assertEquals(35.5f, listener.lightValue, 0f)

        listener.stop()
        assertFalse(shadowOf(manager).hasListener(listener))
    }

    @Test(expected = SensorUnavailableException::class)
    fun noSensorServiceThrows() {
        // Only the sensor service is hidden; every other service still comes from the application
        // context.
        LightSensorListener(object : ContextWrapper(context) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.SENSOR_SERVICE) null else super.getSystemService(name)
        })
    }
}
