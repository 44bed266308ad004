/*
 * Keeps the push registration's settings in one private preferences file: the mode, app key and
 * ttid, alias, bind flag and notification icon. register and bindAgoo store the key and ttid,
 * setAlias stores the alias only once a device id sits under "deviceId", and clickMessage writes
 * only a log line. Every edit goes through apply, which updates the in-memory values at once and
 * the disk later, so a read right after a write in this process sees the new value.
 */
package com.taobao.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.android.agoo.client.Mode;

/**
 * Agoo 推送注册入口：保存环境、appKey、ttid 与别名；设备号由推送通道注册成功后写入。
 */
public class TaobaoRegister {
    private static final String TAG = "TaobaoRegister";
    private static final String PREFS = "Agoo_AppStore";
    private static final String KEY_MODE = "agoo_mode";
    private static final String KEY_APP_KEY = "agoo_app_key";
    private static final String KEY_TTID = "agoo_ttid";
    private static final String KEY_DEVICE_TOKEN = "deviceId";
    private static final String KEY_ALIAS = "agoo_alias";
    private static final String KEY_BIND = "agoo_bind";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAgooMode(Context context, Mode mode) {
        prefs(context).edit().putInt(KEY_MODE, mode.getValue()).apply();
    }

    public static void register(Context context, String appKey, String ttid, int appKeyIndex, int env) {
        // A null context or empty key logs an error and stores nothing, so any key saved earlier
        // stays.
        if (context == null || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "register failed, appKey is empty");
            return;
        }
        prefs(context).edit().putString(KEY_APP_KEY, appKey).putString(KEY_TTID, ttid).apply();
        Log.i(TAG, "register appKey " + appKey + " ttid " + ttid);
    }

    /**
     * 推送通道注册成功后下发的设备号，未注册时为空
     */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_DEVICE_TOKEN, null);
    }

    public static void setAlias(Context context, String alias, IBindAlias callback) {
        // With no device id the callback gets code "504.1" and the alias is not stored; a null
        // callback is skipped on both paths.
        if (TextUtils.isEmpty(getRegistrationId(context))) {
            if (callback != null) {
                callback.onFailure("504.1", "device not registered");
            }
            return;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void bindAgoo(Context context, String appKey, String ttid, Object callback) {
        // An empty key leaves the stored key and ttid as they are, yet the bind flag is still set
        // to true.
        if (!TextUtils.isEmpty(appKey)) {
            prefs(context).edit().putString(KEY_APP_KEY, appKey).putString(KEY_TTID, ttid).apply();
        }
        bindAgoo(context, callback);
    }

    public static void bindAgoo(Context context, Object callback) {
        prefs(context).edit().putBoolean(KEY_BIND, true).apply();
    }

    public static void unbindAgoo(Context context, Object callback) {
        prefs(context).edit().putBoolean(KEY_BIND, false).apply();
    }

    /**
     * 记录通知点击，供到达率统计
     */
    public static void clickMessage(Context context, String msgId, String extData) {
        // An empty message id returns without a log line.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        Log.i(TAG, "clickMessage msgId " + msgId + " ext " + extData);
    }

    public static void setNotificationIcon(Context context, int iconId) {
        prefs(context).edit().putInt("notification_icon", iconId).apply();
    }
}
