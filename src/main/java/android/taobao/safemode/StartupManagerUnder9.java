/*
 * For Android below 9, reads launch details from the object carried by a queue message with what
 * 100. It uses reflection on the intent, referrer and activityInfo fields of
 * ActivityThread$ActivityClientRecord. The lookups run once in the static block; a field not found
 * stays null, and its value is then left null.
 */
package android.taobao.safemode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * 8.1及其以下启动管理类
 */
 class StartupManagerUnder9 extends StartupManager {
    private static Field sIntentField = null;
    private static Field sReferrerField = null;
    private static Field sActivityInfoField = null;

    static {
        Class<?> clazzActivityClientRecord = null;
        try {
            clazzActivityClientRecord = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            sIntentField = clazzActivityClientRecord.getDeclaredField("intent");
            sIntentField.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchFieldException ignore) {
        }

        // referrer and activityInfo are looked up whenever the class loaded, even if the intent
        // field was not found.
        if (clazzActivityClientRecord != null) {
            try {
                sReferrerField = clazzActivityClientRecord.getDeclaredField("referrer");
                sReferrerField.setAccessible(true);
            } catch (NoSuchFieldException ignore) {
            }

            try {
                sActivityInfoField = clazzActivityClientRecord.getDeclaredField("activityInfo");
                sActivityInfoField.setAccessible(true);
            } catch (NoSuchFieldException ignore) {
            }
        }
    }

    @Override
    protected StartupContext resolveMessage(Message msg) {
        StartupContext result = null;
        // Any other message, or a missing intent field, returns null so the caller keeps walking
        // the queue.
        if (msg.what == 100 && sIntentField != null) {
            Intent intent = null;
            String referrer = null;
            try {
                // If msg.obj is not an ActivityClientRecord, Field.get throws
                // IllegalArgumentException, which is not caught here. It ends the whole walk in
                // resolveStartupContext with a null result.
                intent = (Intent) sIntentField.get(msg.obj);
            } catch (IllegalAccessException ignore) {
            }
            if (sReferrerField != null) {
                try {
                    referrer = (String) sReferrerField.get(msg.obj);
                } catch (IllegalAccessException ignore) {
                }
            }
            String pkg = null;
            String appName = null;
            if (sActivityInfoField != null) {
                try {
                    // Package and process name both come from the record's ActivityInfo; appName
                    // holds the process name.
                    ActivityInfo info = (ActivityInfo) sActivityInfoField.get(msg.obj);
                    if (info != null) {
                        pkg = info.packageName;
                        appName = info.processName;
                    }
                } catch (IllegalAccessException ignore) {
                }
            }
            // A context is built even when every value is null, so any what 100 message ends the
            // queue walk.
            result = new StartupContext(pkg, appName, referrer, intent);
        }
        return result;
    }

}
