/*
 * Background service that watches the accelerometer and sends a broadcast when it detects a shake.
 * onCreate registers the listener, onStartCommand moves the service to the foreground with a bare
 * notification, and onDestroy unregisters the listener. The listener keeps a decaying running sum
 * of changes in total acceleration and fires when it exceeds 6, at most once per second.
 */
package com.telnobex.alarm.clock.arlamclock.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telnobex.alarm.clock.arlamclock.MainActivity;
import com.telnobex.alarm.clock.arlamclock.R;

public class ShakeDetectService extends Service {
    /**
     * Starts at construction time, so no shake broadcast can go out in the first second.
     */
    long lastShakeTime = System.currentTimeMillis();
    SensorManager sensorManager;
    float acceleration;
    float currentMagnitude;
    float previousMagnitude;
    private final SensorEventListener shakeListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            previousMagnitude = currentMagnitude;
            // Total magnitude including gravity, about 9.8 for a device at rest.
            currentMagnitude = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = currentMagnitude - previousMagnitude;
            // Each reading keeps 90% of the old value and adds the change. For example, 2.0
            // followed by a jump of 5.0 gives 1.8 + 5.0 = 6.8, which is above the threshold. A
            // steady reading decays the value toward zero.
            acceleration = acceleration * 0.9F + delta;
            long time = System.currentTimeMillis();
            if (acceleration > 6.0F && time - lastShakeTime > 1000L) {
                Log.e("acceleration is ", "" + acceleration);
                // Receivers elsewhere must register for this exact action string to hear shakes.
                Intent intent = new Intent("com.aroustechnology.alarmclock.device.shake");
                sendBroadcast(intent);
                lastShakeTime = System.currentTimeMillis();
            }

        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // NORMAL delay delivers readings about every 200 ms.
        this.sensorManager.registerListener(this.shakeListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification before the listener is unregistered.
        stopForeground(true);
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.shakeListener);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a foreground notification needs a channel, here the services' shared one
        // that SleepTimeService and RebootPhoneService also use, and an icon.
        String channelId = getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel that already exists is not raised to LOW by this call.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "Sleep Time Service", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.mipmap.ic_launcher).build();
        // Assignment replaces every flag the builder set rather than adding to them.
        notification.flags = Notification.FLAG_NO_CLEAR;
        Intent mainIntent = new Intent(this, MainActivity.class);
        PendingIntent.getActivity(this.getBaseContext(), 2, mainIntent, 0);
        this.startForeground(13, notification);
        return super.onStartCommand(intent, flags, startId);
    }
}
