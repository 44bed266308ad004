/*
 * Plays recorded voice files through one lazily created MediaPlayer and routes the audio to
 * speaker or earpiece. play() first calls init(), which creates the player, equalizer and
 * AudioManager when missing and registers prepared, completion and error listeners. It then resets
 * the player, sets the source and stream attributes from mCurrentAudioStreamType and prepares
 * asynchronously, and onPrepared starts playback. Completion, errors and, on listed devices, a
 * main-looper timer all end by restoring speaker output and normal mode and calling the listener
 * given to setOnCompletionListener. setInCallMode switches routing separately, and recycle()
 * releases the player and cancels the timer.
 */
package com.alibaba.mobileim.kit.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class ChattingPlayer {
    /**
     * Defaults for mCurrentAudioStreamType; play() maps the voice-call value to speech audio
     * attributes on API 24 and above.
     */
    public static int UNKNOWN_AUDIO_STREAM_TYPE = AudioManager.STREAM_MUSIC;
    public static int EAR_MODE_AUDIO_STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;

    /**
     * Read only by play(); setInCallMode does not change it, so earpiece playback needs both this
     * setter and setInCallMode.
     */
    private int mCurrentAudioStreamType = UNKNOWN_AUDIO_STREAM_TYPE;

    public interface AudioPlayListener {
        void onAudioStart();

        void onAudioEnd();
    }

    public void setAudioStreamType(int type) {
        mCurrentAudioStreamType = type;
    }

    public int getAudioStreamType() {
        return mCurrentAudioStreamType;
    }

    private static final String TAG = "@audioplay";

    private MediaPlayer mediaPlayer;
    private String currPath;
    private AudioManager mAudioManager;
    private Equalizer mEqualizer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    /**
     * Models matched by isSpecialDevice, compared ignoring case.
     */
    private final String[] specialDevice = {"vivo Xplay5A"};
    /**
     * Last duration passed to init; resetAndPlay replays with it, and it is the basis of the timed
     * completion fallback.
     */
    private int curDuration;
    private Runnable runnable;
    private Handler handler;
    public String getCurrPath() {
        return currPath;
    }

    public void setCurrPath(String currPath) {
        this.currPath = currPath;
    }

    /**
     * 监听播放完成事件
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener) {
        // Creating the player here lets the listener be attached before the first play. init()
        // later replaces the player's completion listener with its own wrapper, which forwards to
        // the stored field, so the field is what takes effect.
        if (this.mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        this.mOnCompletionListener = mOnCompletionListener;
        mediaPlayer.setOnCompletionListener(this.mOnCompletionListener);
    }

    /**
     * 重置参数，重新播放
     */
    public void resetAndPlay() {
        if (TextUtils.isEmpty(currPath)) {
            return;
        }
        // Replays the last path with the last duration; currPath is cleared while stopping and is
        // set back by play().
        String temp = currPath;
        currPath = "";
        stop();
        play(temp, curDuration);
    }

    /**
     * 设置播放模式
     *
     * @param activity 上层的Activity，用于设置STREAM_TYPE
     * @param inCall   true表示听筒模式;false表示免提模式
     */
    public void setInCallMode(Activity activity, boolean inCall) {
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }


        // Earpiece route: volume keys control the voice-call stream, the speaker is turned off and
        // communication mode is set (in-call mode below API 11), then transient audio focus is
        // requested with a listener that ignores focus changes.
        if (inCall) {
            WxLog.e(TAG, " setInCallMode 耳机模式");
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            mAudioManager.setSpeakerphoneOn(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }

            mAudioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {

                }
            }, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            // Speaker route mirrors the earpiece one using the music stream and normal mode.
            WxLog.e(TAG, " setInCallMode 外响模式");
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int i) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void setSpeakerphoneOn(boolean on) {
        // Below API 21 this returns without changing routing; otherwise it reaches the hidden
        // AudioSystem.setForceUse by reflection, and any lookup or invocation failure is printed
        // and swallowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getMethod(
                    "setForceUse", int.class, int.class);
            if (!on) {
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                setForceUse.setAccessible(true);
                setForceUse.invoke(null, 1, 1);
            } else {
                mAudioManager.setMicrophoneMute(false);
                mAudioManager.setSpeakerphoneOn(true);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                setForceUse.setAccessible(true);
                setForceUse.invoke(null, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化操作
     */
    public void init(final int duration) {
        // Needed before each play: it lazily builds the player and AudioManager and re-registers
        // the listeners, and the prepared listener captures this duration for the fallback timer.
        curDuration = duration;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // A new player has a new audio session, so the equalizer is rebuilt for it; the
            // following call with false only re-applies the settings.
            adjustEqualizerAndVolume(true);
            WxLog.e(TAG, "mediaPlayer  is renewed ");
        }
        adjustEqualizerAndVolume(false);
        if (null == mAudioManager) {
            // Taken from the application context when setInCallMode has not supplied one;
            // onCompletion and the error listener use it without a null check, so it must be set
            // here first.
            mAudioManager = (AudioManager) IMChannel.getApplication().getSystemService(Context.AUDIO_SERVICE);
            WxLog.e(TAG, "mAudioManager  is renewed ");
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                WxLog.e(TAG, "mediaPlayer onPrepared ");
                // Reached through prepareAsync in play(), so playback starts only once preparation
                // has finished.
                mediaPlayer.start();

                // On the listed vivo models, a timer also reports completion in case the player
                // does not.
                if(isSpecialDevice()){
                    startPlayMonitor(duration);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ChattingPlayer.this.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                WxLog.e(TAG, "OnError - Error code: " + what + " Extra code: " + extra);
                // Errors restore speaker and normal mode and notify the external listener just as
                // a completion would. Returning false below also makes MediaPlayer call its
                // completion listener afterwards.
                mAudioManager.setSpeakerphoneOn(true);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mediaPlayer);
                } else {
                    WxLog.e(TAG, "onCompletion mOnCompletionListener is null ");
                }

                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        WxLog.e(TAG, "MEDIA_ERROR_UNKNOWN");
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        WxLog.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        WxLog.e(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:
                        WxLog.e(TAG, "MEDIA_ERROR_IO");
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        WxLog.e(TAG, "MEDIA_ERROR_MALFORMED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        WxLog.e(TAG, "MEDIA_ERROR_UNSUPPORTED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        WxLog.e(TAG, "MEDIA_ERROR_TIMED_OUT");
                        break;
                }

                switch (extra) {
                    case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                        WxLog.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                        break;
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        WxLog.e(TAG, "MEDIA_INFO_METADATA_UPDATE");
                        break;
                    case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                        WxLog.e(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        WxLog.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                        break;
                    case MediaPlayer.MEDIA_INFO_UNKNOWN:
                        WxLog.e(TAG, "MEDIA_INFO_UNKNOWN");
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        WxLog.e(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        WxLog.e(TAG, "MEDIA_INFO_METADATA_UPDATE");
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        WxLog.e(TAG, "MEDIA_INFO_BUFFERING_END");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 调整均衡，音量调整，提高声音
     */
    private void adjustEqualizerAndVolume(boolean reinit) {
        try {
            if (mEqualizer == null || reinit) {
                // Attached with priority 0 to the player's session; any Throwable in this block is
                // swallowed, so playback goes on without equalizer changes.
                mEqualizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            }
            mEqualizer.setEnabled(true);
            mediaPlayer.setVolume(1, 1);
            short bands = mEqualizer.getNumberOfBands();
            final short minEQLevel = mEqualizer.getBandLevelRange()[0];
            final short maxEQLevel = mEqualizer.getBandLevelRange()[1];
            for (short i = 0; i < bands; i++) {
                // Each band is set to the middle of the supported range, e.g. a range of
                // -1500..1500 gives 0; volume was already set to full on both channels.
                mEqualizer.setBandLevel(i, (short) ((minEQLevel + maxEQLevel) / 2.0f));
            }
        } catch (Throwable e) {
        }

    }

    /**
     * 播放文件
     */
    public void play(String path, final int duration) {
        // init runs even for an empty path, so the player and its listeners exist after any call.
        init(duration);
        if (TextUtils.isEmpty(path)) {
            WxLog.e(TAG, "play path is empty and path is " + path);
            return;
        }
        WxLog.e(TAG, "play path  is " + path);
        File file = new File(path);
        // Existence is only logged; setDataSource is still attempted for a missing file.
        if (file.exists()) {
            WxLog.e(TAG, "play file length  is " + file.length());
        } else {
            WxLog.e(TAG, "play file doesn't exist! ");
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // reset returns the player to the idle state, so setDataSource is allowed whatever state
        // the previous playback left.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // On API 24 and above, audio attributes are used: the voice-call stream maps to voice
            // communication and speech, anything else to media and music. Older versions pass the
            // raw stream type instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if (mCurrentAudioStreamType == AudioManager.STREAM_VOICE_CALL) {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                } else {
                    mediaPlayer.setAudioAttributes(
                            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                }
            } else {
                mediaPlayer.setAudioStreamType(mCurrentAudioStreamType);
            }
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            WxLog.e(TAG, "IllegalArgumentException  e = " + e.getMessage() + (e.getCause() == null ? "" : e.getCause().toString()));
            // On any of these three failures the player is dropped, so the next init builds a
            // fresh one with a new equalizer.
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            WxLog.e(TAG, "IllegalStateException  e = " + e.getMessage() + (e.getCause() == null ? "" : e.getCause().toString()));
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IOException e) {
            WxLog.e(TAG, "IOException  e = " + e.getMessage() + (e.getCause() == null ? "" : e.getCause().toString()));
            mediaPlayer = null;
            e.printStackTrace();
        }

        // Recorded even when setup failed, so resetAndPlay retries the same path.
        currPath = path;

    }

    /**
     * 停止播放
     */
    public void stop() {
        // Leaves the player stopped rather than released; play() resets it before the next use.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        } else {
            WxLog.e(TAG, "mediaPlayer.stop failed because of mediaPlayer null!");
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        } else {
            WxLog.e(TAG, "mediaPlayer.pause failed because of mediaPlayer null!");
        }
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        } else {
            WxLog.e(TAG, "mediaPlayer == null || !mediaPlayer.isPlaying() and mediaPlayer == null is " + (mediaPlayer == null ? true : false));
        }
        return false;
    }

    /**
     * 释放播放器
     */
    public void recycle() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Dropped so the next play() builds a new player instead of using the released one.
            mediaPlayer = null;
            WxLog.e(TAG, "mediaPlayer recycle success");
        }else{
            WxLog.e(TAG, "mediaPlayer recycle fail,mediaPlayer != null is " + (mediaPlayer != null? true : false));
        }
        // Cancels a pending completion fallback so it cannot fire after the player is released.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    private boolean isSpecialDevice(){
        boolean result = false;
        // Both manufacturer and brand must equal vivo, ignoring case, before the model list is
        // checked.
        if(Build.MANUFACTURER.equalsIgnoreCase("vivo")&&Build.BRAND.equalsIgnoreCase("vivo")){

            for (String model:specialDevice){
                if(Build.MODEL.equalsIgnoreCase(model)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private void startPlayMonitor(final int duration){
        if(runnable == null){
            runnable = new Runnable() {
                @Override
                public void run() {
                    onCompletion();
                }
            };
        }
        if(handler ==null){
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing the runnable first keeps at most one fallback pending, so replaying restarts
        // the timer.
        handler.removeCallbacks(runnable);
        // Fires one second after the given length on the main looper, e.g. a duration of 5 posts
        // at 6000 ms.
        handler.postDelayed(runnable,(duration+1)*1000);//播放结束回调延迟1s执行
        WxLog.e(TAG,"startPlayMonitor");
    }

    /**
     * Shared end path for normal completion and the timed fallback: restores speaker output and
     * normal mode, then passes the current player to the external listener.
     */
    private void onCompletion(){
        WxLog.e(TAG, "onCompletion");
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mediaPlayer);
        } else {
            WxLog.e(TAG, "onCompletion mOnCompletionListener is null ");
        }
    }

}
