/*
 * Bound foreground service that plays a looping sound and stops it after a countdown. A client
 * binds through LocalBinder, sets a TickListener and calls startCountdown. A Handler on the main
 * thread then runs countdownRunnable once a second and passes the listener text such as
 * Stop(1:2:4). When the count passes zero, the player is stopped and released, the sleep
 * notification is cleared and the listener gets Start.
 */
package com.telnobex.alarm.clock.arlamclock.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.telnobex.alarm.clock.arlamclock.R;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;

public class SleepTimeService extends Service implements MediaPlayer.OnCompletionListener {

    public final IBinder binder = new LocalBinder();
    public long remainingSeconds;
    MediaPlayer player;
    Handler handler;
    boolean playing;
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            // Decrements, then formats. For example, 3725 becomes 3724, which gives 1 hour, (3724
            // - 3600) / 60 = 2 minutes and 4 seconds, shown unpadded as Stop(1:2:4).
            if (remainingSeconds - 1 >= 0) {
                remainingSeconds -= 1;

                int hours = (int) (remainingSeconds / 3600);
                int minutes = (int) ((remainingSeconds - hours * 3600) / 60);
                int seconds = (int) (remainingSeconds - hours * 3600 - minutes * 60);
                if (listener != null) {
                    listener.onTick("Stop(" + hours + ":" + minutes + ":" + seconds + ")");
                }
                handler.postDelayed(this, 1000);
            } else {
                // Reached only once remainingSeconds is 0. The player is released only if it is
                // still playing; otherwise it is kept.
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                    player = null;
                    playing = false;
                    AlarmUtils.showSleepTimerNotification(SleepTimeService.this, false);

                }
                if (listener != null) {
                    // Sent whether or not anything was playing; the chain ends here because
                    // nothing is posted again.
                    listener.onTick("Start");
                }
            }
        }
    };
    private TickListener listener;

    /**
     * Importance is set to DEFAULT before registration; a shared channel that already exists at a
     * lower level is not raised.
     */
    private String createChannel(NotificationManager notificationManager) {
        String channelId = getPackageName();
        String channelName = "Sleep Time Service";
        NotificationChannel notificationChannel =
                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    public void playSound(int resourceId) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // A looping player never reaches completion, so onCompletion does not fire for sounds
        // started here.
        player = MediaPlayer.create(this, resourceId);
        player.setLooping(true);
        player.start();
    }

    /**
     * Playback starts before the first tick. Calling this again restarts the one countdown chain.
     */
    public void startCountdown(long seconds, int resourceId) {
        handler.removeCallbacks(countdownRunnable);
        playSound(resourceId);
        this.remainingSeconds = seconds;
        AlarmUtils.showSleepTimerNotification(this, true);
        // Delay 0 runs the first tick at once. startCountdown(60, r) shows Stop(0:0:59)
        // immediately, Stop(0:0:0) about 59 s later, and stops playback on the next tick, around
        // 60 s.
        handler.postDelayed(countdownRunnable, 0);
    }

    public void setTickListener(TickListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        boolean playing = false;
        // Exceptions from the player's isPlaying are swallowed and read as not playing.
        try {
            if (player != null) {
                playing = player.isPlaying();
            }
        } catch (Exception ignored) {
        }
        return playing;
    }

    /**
     * Pending ticks are cancelled even when nothing is playing. The player is released and the
     * notification switched off whenever a player exists.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            AlarmUtils.showSleepTimerNotification(this, false);
        }
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // A player for R.raw.noise exists from creation without playing, so stopPlayback releases
        // it even before any countdown.
        player = MediaPlayer.create(this, R.raw.noise);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel(notificationManager) : "";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.drawable.ic_sleep);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setCategory("service");
        Notification notification = notificationBuilder.build();
        startForeground(101, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, later calling
        // this method with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onTick("Start");
        }
    }

    public interface TickListener {
        void onTick(String tick);
    }

    /**
     * Returns the service object directly, so it works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public SleepTimeService getService() {
            return SleepTimeService.this;
        }
    }
}
