/*
 * Turns each accelerometer reading into a magnitude in g. Above the threshold, it clears the
 * animation on every layer in the static views list whose action is "appear". Readings below the
 * threshold do nothing. The list is shared by all instances and must hold the layers before a
 * shake can reveal them.
 */
package com.velbevel.rapunzel.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velbevel.rapunzel.util.factory.Layer;

import java.util.ArrayList;

/**
 * Listens to the accelerometer. A shake shows each layer in views whose action is "appear".
 */
public class ShakeEventListener implements SensorEventListener {

    /** Acceleration, in units of gravity, that counts as a shake. */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.2f;

    /**
     * Static, so every listener instance reads the same layers.
     */
    public static ArrayList<Layer> views = new ArrayList<>();

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is divided by standard gravity. For example, (30, 9.8, 5) m/s² becomes about
        // (3.06, 1.0, 0.51) g.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // The vector length of that example is sqrt(9.36 + 1.0 + 0.26), about 3.26 g, so it counts
        // as a shake. A device lying still reads about 1 g and does not.
        if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_GRAVITY) {
            for (Layer layer : views) {
                if ("appear".equals(layer.getAction())) {
                    layer.clearAnimation();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
