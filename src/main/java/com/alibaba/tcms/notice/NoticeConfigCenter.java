/*
 * Keeps one process-wide set of notification settings: icons, sound, vibration, badge and a
 * start/end time window. They are loaded from the "notification_config" preferences when
 * getInstance is first called. Each setter reads its value from a Bundle under the matching short
 * key, stores it in memory and persists it with apply(), which writes asynchronously. parseConfigs
 * restores the values on the next process start. SysUtil.sApp must be set before the first
 * getInstance call. No setter writes the app name; it changes only if the stored file already
 * holds "AN".
 */
package com.alibaba.tcms.notice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.xpushmodel.XPushMsgStatisticDataManager;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.util.Map;

public class NoticeConfigCenter {

    private static final String TAG = "NoticeConfigCenter";
    /**
     * Assigned in parseConfigs during construction and used by every setter to get an editor.
     */
    private SharedPreferences notificationConfigPrefs;
    /** 应用名称 */
    private String appName = ApplicationBuildInfo.getAppName();

    /** 通知栏显示的小图标的资源id */
    private int smallIconId;

    /** 通知栏显示的大图标的资源id */
    private int largeIconId;

    /** 声音id */
    private int soundId;

    /** 声音名称 */
    private String soundName;

    /** 是否响铃 */
    private boolean needSound = true;

    /** 是否震动 */
    private boolean needVibrate = true;

    /** 是否显示角标 */
    private boolean needBadger = true;

    /** 提示开始的小时 */
    private int startHour = -1;

    /** 提示开始的分钟 */
    private int startMin = -1;

    /** 提示结束的小时 */
    private int endHour = -1;

    /** 提示结束的分钟 */
    private int endMin = -1;

    /**
     * The same keys name both the incoming Bundle entries and the stored preference entries, so a
     * value sent as "SID" is saved as "SID" and read back under it by parseConfigs.
     */
    public static final String SMALL_ICON_KEY = "SIC";
    public static final String APP_NAME_KEY = "AN";
    public static final String LARGE_ICON_KEY = "LIC";
    public static final String SOUND_ID_KEY = "SID";
    public static final String SOUND_NAME_KEY = "SN";
    public static final String NEED_SOUND_KEY = "NS";
    public static final String NEED_VIBRATE_KEY = "NV";
    public static final String NEED_BADGER_KEY = "NB";
    public static final String START_HOUR_KEY = "SH";
    public static final String START_MIN_KEY = "SM";
    public static final String END_HOUR_KEY = "EH";
    public static final String END_MIN_KEY = "EM";

    /**
     * The holder class is initialised lazily and thread-safely by the JVM, so the instance, and
     * its preference read, is created on the first getInstance call.
     */
    private static class NoticeConfigCenterHolder {
        private static NoticeConfigCenter instance = new NoticeConfigCenter();
    }

    public static NoticeConfigCenter getInstance() {
        return NoticeConfigCenterHolder.instance;
    }

    private NoticeConfigCenter() {
        parseConfigs();
    }

    public String getAppName() {
        return appName;
    }

    public int getSmallIconId() {
        return smallIconId;
    }

    public void setSmallIconId(Bundle config) {
        // Bundle.getInt returns 0 for a missing key, so a Bundle without "SIC" stores and persists
        // 0 here.
        smallIconId = config.getInt(SMALL_ICON_KEY);
        SharedPreferences.Editor editor = notificationConfigPrefs.edit();
        editor.putInt(SMALL_ICON_KEY, smallIconId).apply();
        WxLog.d(TAG,"setSmallIconId:"+smallIconId);;
    }

    public int getLargeIconId() {
        return largeIconId;
    }

    public void setLargeIconId(Bundle config) {
        largeIconId = config.getInt(LARGE_ICON_KEY);
        SharedPreferences.Editor editor = notificationConfigPrefs.edit();
        editor.putInt(LARGE_ICON_KEY, largeIconId).apply();
    }

    public int getSoundId() {
        return soundId;
    }

    public void setSoundId(Bundle config) {
        int soundId = config.getInt(SOUND_ID_KEY);
        // A value of 0 counts as "not supplied" and keeps the previous sound. The log below still
        // prints the incoming value, even when it was ignored.
        if (soundId != 0){
            this.soundId = soundId;
            SharedPreferences.Editor editor = notificationConfigPrefs.edit();
            editor.putInt(SOUND_ID_KEY, this.soundId).apply();
        }
        WxLog.d(TAG,"setSoundId:"+soundId);
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(Bundle config) {
        String soundName = config.getString(SOUND_NAME_KEY);
        // Null or empty names are ignored, so an earlier sound name stays in force.
        if (!TextUtils.isEmpty(soundName)) {
            this.soundName = soundName;
            SharedPreferences.Editor editor = notificationConfigPrefs.edit();
            editor = editor.putString(SOUND_NAME_KEY, this.soundName);
            editor.apply();
        }
        WxLog.d(TAG,"setSoundName:"+soundName);
    }

    public boolean isNeedSound() {
        return needSound;
    }

    public void setNeedSound(Bundle config) {
        // getBoolean defaults to false, so a Bundle without "NS" turns sound off and persists
        // that.
        needSound = config.getBoolean(NEED_SOUND_KEY);
        SharedPreferences.Editor editor = notificationConfigPrefs.edit();
        editor.putBoolean(NEED_SOUND_KEY, needSound).apply();
    }

    public boolean isNeedVibrate() {
        return needVibrate;
    }

    public void setNeedVibrate(Bundle config) {
        // A missing "NV" entry likewise stores false and disables vibration.
        needVibrate = config.getBoolean(NEED_VIBRATE_KEY);
        SharedPreferences.Editor editor = notificationConfigPrefs.edit();
        editor.putBoolean(NEED_VIBRATE_KEY, needVibrate).apply();
    }

    public boolean isNeedBadger() {
        return needBadger;
    }

    public void setNeedBadger(Bundle config) {
        // A missing "NB" entry stores false and disables the badge.
        needBadger = config.getBoolean(NEED_BADGER_KEY);
        SharedPreferences.Editor editor = notificationConfigPrefs.edit();
        editor.putBoolean(NEED_BADGER_KEY, needBadger).apply();
    }

    public void setNoticeTimeDuration(Bundle config) {
        // The four values are read separately, and each missing one becomes 0. A Bundle holding
        // only SH=22 gives a window of 22:00 to 00:00. Until this is called, all four stay -1.
        startHour = config.getInt(START_HOUR_KEY);
        startMin = config.getInt(START_MIN_KEY);
        endHour = config.getInt(END_HOUR_KEY);
        endMin = config.getInt(END_MIN_KEY);
        // A single editor writes all four keys in one apply(), so the stored window is not left
        // half-updated.
        notificationConfigPrefs.edit().putInt(START_HOUR_KEY, startHour).putInt(START_MIN_KEY, startMin)
                .putInt(END_HOUR_KEY, endHour).putInt(END_MIN_KEY, endMin).apply();
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    private void parseConfigs() {
        // SysUtil.sApp must already be set here, because this runs inside the singleton's
        // constructor.
        notificationConfigPrefs = IMPrefsTools.getPreferences(SysUtil.sApp, "notification_config");
        Map<String, ?> configs = notificationConfigPrefs.getAll();
        // This guard stops the loop from running on a null map.
        if (configs == null) {
            return;
        }
        // Keys other than the constants are skipped. The casts assume each entry has the type its
        // setter writes, so a value of another type under one of these keys would throw from the
        // constructor.
        for (Map.Entry<String, ?> entry : configs.entrySet()) {
            if (entry.getKey().equals(APP_NAME_KEY)) {
                appName = (String)entry.getValue();
            } else if (entry.getKey().equals(SMALL_ICON_KEY)) {
                smallIconId = (Integer) entry.getValue();
                // The stored small icon is also copied into
                // XPushMsgStatisticDataManager.iconResId. This copy is made only here, at load
                // time, not in setSmallIconId.
                XPushMsgStatisticDataManager.iconResId = (Integer) entry.getValue();
            } else if (entry.getKey().equals(LARGE_ICON_KEY)) {
                largeIconId = (Integer)entry.getValue();
            } else if (entry.getKey().equals(SOUND_ID_KEY)) {
                soundId = (Integer)entry.getValue();
            } else if (entry.getKey().equals(SOUND_NAME_KEY)) {
                soundName = (String)entry.getValue();
            } else if (entry.getKey().equals(NEED_BADGER_KEY)) {
                needBadger = (Boolean)entry.getValue();
            } else if (entry.getKey().equals(NEED_SOUND_KEY)) {
                needSound = (Boolean)entry.getValue();;
            } else if (entry.getKey().equals(NEED_VIBRATE_KEY)) {
                needVibrate = (Boolean)entry.getValue();
            } else if (entry.getKey().equals(START_HOUR_KEY)) {
                startHour = (Integer)entry.getValue();
            } else if (entry.getKey().equals(START_MIN_KEY)) {
                startMin = (Integer)entry.getValue();
            } else if (entry.getKey().equals(END_HOUR_KEY)) {
                endHour = (Integer)entry.getValue();
            } else if (entry.getKey().equals(END_MIN_KEY)) {
                endMin = (Integer)entry.getValue();
            }
        }
    }
}
