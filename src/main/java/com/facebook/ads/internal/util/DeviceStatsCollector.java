/*
 * Gathers device statistics into a shared static map. start() writes available memory, free space
 * on the data partition, battery percentage and charging state. It also registers accelerometer
 * and gyroscope listeners, each of which keeps only one reading and then unregisters itself.
 * getStatsData() copies the map and appends the latest sensor values under prefixed keys. Until
 * start() has run, getStatsData() returns an empty map. Repeated start() calls refresh the memory,
 * disk and battery entries, but register a listener only while its field is null.
 */
package com.facebook.ads.internal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import app.loader.NativeBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStatsCollector {

    /**
     * start() writes under the class lock while getStatsData() reads without it, so the map must
     * tolerate concurrent access.
     */
    private static Map<String, String> statsData = new ConcurrentHashMap<String, String>();

    /**
     * Suffixes appended to a sensor prefix. Their count caps how many values of each reading are
     * reported, so at most three entries per sensor.
     */
    private static String[] statKeys= {
            NativeBridge.decode(""),
            NativeBridge.decode(""),
            NativeBridge.decode("")
    };

    /**
     * Volatile so a reading stored by a listener callback is visible to later getStatsData()
     * calls.
     */
    private static volatile float[] accelerometerValues;
    private static volatile float[] gyroscopeValues;

    private static SensorManager sensorManager = null;
    private static Sensor accelerometer = null;
    private static Sensor gyroscope = null;
    private static SensorEventListener accelerometerListener = null;
    private static SensorEventListener gyroscopeListener = null;

    public static Map<String, String> getStatsData() {
        // Copying into a fresh HashMap keeps the sensor entries added below out of the shared map,
        // and the caller may change the result freely.
        Map<String, String> deviceStats = new HashMap<>();
        deviceStats.putAll(statsData);

        putSensorValues(deviceStats);

        return deviceStats;
    }

    public static synchronized void start(Context context) {
        putMemoryInfo(context);
        putDiskInfo(context);
        putBatteryInfo(context);

        // The manager and sensors are looked up once and cached. If the service is missing,
        // start() returns after only the non-sensor stats are stored.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(NativeBridge.decode(""));
            if (sensorManager == null) {
                return;
            }
        }

        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (gyroscope == null) {
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }


        // A non-null listener field blocks registration. After a reading, the listener nulls its
        // own field, so a later start() registers a new one and takes a fresh reading. If the
        // sensor is absent, the listener is created but never registered, so the field stays set
        // and no reading is taken.
        if (accelerometerListener == null) {
            accelerometerListener = new AccelerometerListener();
            if (accelerometer != null) {
                sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        if (gyroscopeListener == null) {
            gyroscopeListener = new GyroscopeListener();
            if (gyroscope != null) {
                sensorManager.registerListener(gyroscopeListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private static void putSensorValues(Map<String, String> statsData) {
        // read each volatile array once
        float[] accelValues = accelerometerValues;
        float[] gyroValues = gyroscopeValues;

        if (accelValues != null) {
            // Math.min guards against arrays of a different length than statKeys. A six-value
            // reading yields three entries; a two-value reading yields two.
            int length = Math.min(statKeys.length, accelValues.length);
            for (int i = 0; i < length; i++) {
                statsData.put(NativeBridge.decode("") + statKeys[i], String.valueOf(accelValues[i]));
            }
        }

        if (gyroValues != null) {
            int length = Math.min(statKeys.length, gyroValues.length);
            for (int i = 0; i < length; i++) {
                statsData.put(NativeBridge.decode("") + statKeys[i], String.valueOf(gyroValues[i]));
            }
        }
    }

    private static void putMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(NativeBridge.decode(""));

        activityManager.getMemoryInfo(info);
        statsData.put(NativeBridge.decode(""), String.valueOf(info.availMem));
    }


    private static void putDiskInfo(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // The product is computed as long. For example, 1,000,000 available blocks of 4096 bytes
        // give 4,096,000,000, which exceeds the int range.
        statsData.put(NativeBridge.decode(""), String.valueOf(availableBlocks * blockSize));
    }

    private static void putBatteryInfo(Context context) {
        // A null receiver returns the current sticky broadcast without registering anything, so
        // there is nothing to unregister.
        Intent intent = context.registerReceiver(null, new IntentFilter(NativeBridge.decode("")));
        if (intent != null) {
            int level = intent.getIntExtra(NativeBridge.decode(""), -1);
            int scale = intent.getIntExtra(NativeBridge.decode(""), -1);
            int status = intent.getIntExtra(NativeBridge.decode(""), -1);
            // A full battery is counted as charging, the same as actively charging.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                                 status == BatteryManager.BATTERY_STATUS_FULL;

            float batteryPct = 0;
            // Missing extras default to -1. A non-positive scale leaves the value at 0 instead of
            // dividing by zero. For example, level 45 and scale 50 give 0.9, stored as 90.0.
            if (scale > 0) {
                batteryPct = level / (float) scale;
            }

            batteryPct *= 100;

            statsData.put(NativeBridge.decode(""), String.valueOf(batteryPct));
            statsData.put(NativeBridge.decode(""), isCharging ? NativeBridge.decode("") : NativeBridge.decode(""));
        }
    }


    /**
     * Synchronized with start(), so a listener clearing its field cannot interleave with start()
     * checking and registering it.
     */
    private static synchronized void stopAccelerometer() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(accelerometerListener);
        }
        accelerometerListener = null;
    }

    private static synchronized void stopGyroscope() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(gyroscopeListener);
        }
        gyroscopeListener = null;
    }

    // Stores a single reading, then stops listening.
    private static class AccelerometerListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Stores the event's array as is, then unregisters, so only the first reading after
            // registration is kept.
            accelerometerValues = event.values;
            stopAccelerometer();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    // Stores a single reading, then stops listening.
    private static class GyroscopeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Same single-reading pattern as the accelerometer listener, writing gyroscopeValues
            // instead.
            gyroscopeValues = event.values;
            stopGyroscope();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
