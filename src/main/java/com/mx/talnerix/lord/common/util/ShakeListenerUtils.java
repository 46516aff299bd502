/*
 * Reports a shake when any accelerometer axis reading exceeds 17 in magnitude, forwarding it to
 * the ShakeListenr given through setOnShakeListenr. That listener must be set before sensor events
 * arrive.
 */
package com.mx.talnerix.lord.common.util;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.mx.talnerix.lord.interfaces.ShakeListenr;

public class ShakeListenerUtils implements SensorEventListener {

    private Activity context;
    private ShakeListenr shakeListenr;

    public ShakeListenerUtils(Activity context) {
        this.context = context;
    }

    public void setOnShakeListenr(ShakeListenr listenr) {
        this.shakeListenr = listenr;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        int sensorType = event.sensor.getType();
        float[] values = event.values;

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // Accelerometer values are in m/s² and include gravity (about 9.8 at rest), so 17
            // needs a sharp movement; e.g. x = -18.2 passes because the absolute value is
            // compared. Each event over the limit calls onSucceed, so one shake can fire it
            // several times.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                shakeListenr.onSucceed();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
