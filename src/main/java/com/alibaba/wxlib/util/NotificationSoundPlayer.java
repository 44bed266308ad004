/*
 * Singleton that plays a notification's sound through its own MediaPlayer on the ring stream and
 * can also vibrate. A call is dropped while the previous sound is still playing, or if it comes
 * within RING_INTERVAL ms of the call before it. The busy flag hasSoundFinisPlay is cleared by the
 * completion listener, by a playback error, or by stopPlay. LOCK serialises callers so that only
 * one of them resets and starts the player at a time.
 */
package com.alibaba.wxlib.util;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.os.Vibrator;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * 采用非常规的铃声播放方式，播放系统默认铃声
 *
 */
public class NotificationSoundPlayer {

    private static final String TAG = "NotificationSoundPlayer";

    /**
     * Wait 100 ms, vibrate 250, pause 100, vibrate 500; repeat index -1 plays the pattern once.
     */
    private static final long[] VIBRATE_LONG = {100, 250, 100, 500};

    private Vibrator vibrator;

    private int maxNotificationVolume;

    private int maxMusicVolume;

    private int musicVolume;

    private static final int RING_INTERVAL = 1000;
    /**
     * Set on every call that gets past sound resolution, even when it does not ring. With calls at
     * 0, 600 and 1200 ms, only the first rings, because each gap is 600 < 1000.
     */
    private long preRingTime;
    private static final Object LOCK = new Object();

    private AudioManager audioManager;


    private MediaPlayer mediaPlayer;

    private static final NotificationSoundPlayer instance = new NotificationSoundPlayer();

    /**
     * Written from the completion callback and read before LOCK is taken, so it is volatile.
     */
    private volatile boolean hasSoundFinisPlay = true;

    private NotificationSoundPlayer() {
        vibrator = (Vibrator) SysUtil.sApp.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) SysUtil.sApp.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
    }

    public static NotificationSoundPlayer getInstance() {
        return instance;
    }

    /**
     * 播放铃声
     */
    @SuppressWarnings("deprecation")
	public boolean playSound(Notification notification, boolean needVibrate) {

        // A busy player reports success without playing anything.
        if (!hasSoundFinisPlay) {
            /**
             * 上一次的播放还没结束
             */
            return true;
        }

        WxLog.d(TAG, "needVibrate:" + needVibrate);
        synchronized (LOCK) {
            /**
             * 如果指定的铃声为null,则去手机默认设置拿。
             */
            if (notification.sound == null && (notification.defaults & Notification.DEFAULT_SOUND) != 0) {
                notification.sound = RingtoneManager.getActualDefaultRingtoneUri(SysUtil.sApp, RingtoneManager.TYPE_NOTIFICATION);
                if (notification.sound == null) {
                    return false;
                }
            }

            long curTime = SystemClock.elapsedRealtime();

            boolean needRing = false;
            // The busy flag is checked again under the lock, because another caller may have
            // started playback after the first check.
            if (hasSoundFinisPlay && curTime - preRingTime >= RING_INTERVAL) {
                needRing = true;
            }
            preRingTime = curTime;

            WxLog.d(TAG, "sound:" + notification.sound + ", needRing:" + needRing);
            if (needRing) {
                // reset returns the player to idle so that a new data source can be set.
                mediaPlayer.reset();
                try {

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    // With no sound, nothing plays, but vibration can still run.
                    if (notification.sound != null) {
                        mediaPlayer.setDataSource(SysUtil.sApp, notification.sound);
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                hasSoundFinisPlay = true;
                            }
                        });
                        hasSoundFinisPlay = false;
                        mediaPlayer.start();
                    }
                    if (needVibrate) {
                        vibrator.vibrate(VIBRATE_LONG, -1);
                    }
                } catch (Exception e) {
                    WxLog.d(TAG, "exception:" + notification.sound);
                    // Clearing the flag on failure keeps later calls from being blocked by a
                    // playback that never started.
                    hasSoundFinisPlay = true;
                    return false;
                }
            }
            return true;
        }
    }

    public void stopPlay() {
        // The flag is cleared only if something was actually playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            hasSoundFinisPlay = true;
        }
    }

}
