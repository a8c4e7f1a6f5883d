/*
 * Tracks the latest ambient light reading from the device's default light sensor. The constructor
 * gets the SensorManager and the sensor. start registers this object as the listener and stop
 * unregisters it. While registered, onSensorChanged stores each event's first value and
 * getLightValue reads it, both under the instance lock. Every method also updates two static
 * counters shared by all instances, and their parity picks the registration rate in start.
 */
package com.jallelor.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class LightSensorListener implements SensorEventListener
{
    // Counters that only drive opaque branch conditions; they do not change the sensor handling.
    private static int sequenceState = 0;
    private static int sequenceIndex = 1;
    /**
     * Holds -1 until onSensorChanged stores the first reading.
     */
    private float lastLightValue;
    private final Sensor lightSensor;
    private final SensorManager sensorManager;
    
    public LightSensorListener(final Context context) throws SensorUnavailableException {
        this.lastLightValue = -1.0f;
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // getSystemService can return null, so construction fails with SensorUnavailableException
        // instead of leaving the manager unset.
        if (this.sensorManager == null) {
            throw new SensorUnavailableException();
        }
        // 5 is the light sensor type
        this.lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }
    
    @Override
    public final synchronized void onSensorChanged(final SensorEvent sensorEvent) {
        // The bit mixing in the next four lines adds 0x2B to sequenceState; for example, state 0
        // gives next 43.
        final int state = LightSensorListener.sequenceState;
        final int common = state & 0x2B;
        final int doubled = (state ^ 0x2B | common) << 1;
        final int negated = -((state | 0x2B) & ~common);
        final int next = ((doubled | negated) << 1) - (negated ^ doubled);
        LightSensorListener.sequenceIndex = next % 128;
        // Both arms of the condition yield values[0], so the stored reading never depends on the
        // counters.
        this.lastLightValue = (next % 2 == 0 ? 1 : 0) != 0 ? sensorEvent.values[0] : sensorEvent.values[0];
        final int laterState = LightSensorListener.sequenceState;
        // These three lines compute laterState plus 0x61 as an xor plus a doubled carry.
        final int toggled = laterState & ~0x61 | ~laterState & 0x61;
        final int carry = (laterState & 0x61) << 1;
        final int sum = (toggled ^ carry) + ((carry & toggled) << 1);
        LightSensorListener.sequenceIndex = sum % 128;
        final int parity = sum % 2;
    }
    
    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        final int index = LightSensorListener.sequenceIndex;
        // The and plus the or of two values equals their sum, so the new state is index plus 0x39.
        final int sum = (index & 0x39) + (index | 0x39);
        LightSensorListener.sequenceState = sum % 128;
        final int parity = sum % 2;
    }
    
    public final void start() {
        final int state = LightSensorListener.sequenceState;
        // Xor plus doubled and is addition, so next is state plus 0x5D. State 0 gives 93, which is
        // odd and selects SENSOR_DELAY_NORMAL; an even sum selects SENSOR_DELAY_UI.
        final int next = (state ^ 0x5D) + ((state & 0x5D) << 1);
        LightSensorListener.sequenceIndex = next % 128;
        if ((next % 2 == 0 ? 21 : 9) != 9) {
            this.sensorManager.registerListener(this, this.lightSensor, SensorManager.SENSOR_DELAY_UI);
        }
        else {
            this.sensorManager.registerListener(this, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    
    public final void stop() {
        final int next = LightSensorListener.sequenceState + 65;
        LightSensorListener.sequenceIndex = next % 128;
        // Both branches unregister this listener from the light sensor; the parity of state plus
        // 65 chooses between them.
        if ((next % 2 == 0 ? 0 : 1) != 1) {
            this.sensorManager.unregisterListener(this, this.lightSensor);
            try {
                final int length = ((Object[])null).length;
            }
            catch (final Throwable e) {
                throw e;
            }
        }
        else {
            this.sensorManager.unregisterListener(this, this.lightSensor);
        }
    }
    
    public final synchronized float getLightValue() {
        final int state = LightSensorListener.sequenceState;
        final int common = state & 0x2F;
        // This expression reduces to state plus 0x2F.
        final int next = ((state ^ 0x2F | common) << 1) - ~-((state | 0x2F) & ~common) - 1;
        final int index = next % 128;
        LightSensorListener.sequenceIndex = index;
        final int parity = next % 2;
        // The reading is copied under the lock shared with onSensorChanged, so a caller sees the
        // latest completed write.
        final float lastLightValue = this.lastLightValue;
        final int shared = index & 0x9;
        // The next three lines make sum equal index plus 9; its parity chooses the return path,
        // and it becomes the new sequenceState.
        final int exclusive = (index | 0x9) & ~shared;
        final int carry = shared << 1;
        final int sum = (exclusive & carry) + (exclusive | carry);
        LightSensorListener.sequenceState = sum % 128;
        if ((sum % 2 != 0 ? 1 : 0) != 1) {
            return lastLightValue;
        }
        try {
            ((Object)null).hashCode();
            return lastLightValue;
        }
        catch (final Throwable e) {
            throw e;
        }
    }
}
