package com.taobao.muniontaobaosdk.util;

import android.content.Context;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * The ad SDK's helpers: blank checks, MD5 names, a throwable's frames as tracking values, click ids
 * and the wakeup config's cache.
 */
public class SdkUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * The lower-case hex MD5 of the UTF-8 text; null for null text.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stack frames from..to (exclusive) of the throwable as "st=frame;frame".
     */
    public static String buildUTKvs(Throwable e, int from, int to) {
        StringBuilder kvs = new StringBuilder("st=");
        StackTraceElement[] frames = e == null ? new StackTraceElement[0] : e.getStackTrace();
        for (int i = Math.max(0, from); i < Math.min(to, frames.length); i++) {
            if (i > from) {
                kvs.append(';');
            }
            kvs.append(frames[i].toString());
        }
        return kvs.toString();
    }

    /** A new click id: 32 hex digits, unique for each click. */
    public static String createClickID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Keeps the wakeup config (its lifetime in ms and its URL rules as JSON) in the app's preferences. */
    public static void writeWakeupConfigCache(Context context, String liveTime, String wakeupPath) {
        context.getSharedPreferences("munion_wakeup_config", Context.MODE_PRIVATE).edit()
                .putString("livetime", liveTime)
                .putString("wakeup_path", wakeupPath)
                .apply();
    }
}
