/*
 * Pulls launch details out of a main-thread message by reflection. The static block looks up, once
 * per class load, the transaction's callback list and the launch item's intent, referrer and info
 * fields. A failed lookup leaves its field null. The callback and intent fields are required;
 * referrer and info are optional and only yield null values. resolveMessage returns a
 * StartupContext for the first launch item, or null otherwise.
 */
package android.taobao.safemode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 9.0及其以上启动管理类：启动 Activity 的消息是 EXECUTE_TRANSACTION(159)，
 * 其中的 LaunchActivityItem 带着 intent、referrer 与 activityInfo
 */
class StartupManager9OrAbove extends StartupManager {
    private static Field sCallbacksField = null;
    private static Class<?> sLaunchItemClass = null;
    private static Field sIntentField = null;
    private static Field sReferrerField = null;
    private static Field sInfoField = null;

    static {
        try {
            // Both required lookups share one try. If the callbacks field is missing, the launch
            // item class and intent field stay null as well.
            Class<?> clazzTransaction = Class.forName("android.app.servertransaction.ClientTransaction");
            sCallbacksField = clazzTransaction.getDeclaredField("mActivityCallbacks");
            sCallbacksField.setAccessible(true);
            sLaunchItemClass = Class.forName("android.app.servertransaction.LaunchActivityItem");
            sIntentField = sLaunchItemClass.getDeclaredField("mIntent");
            sIntentField.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchFieldException ignore) {
        }

        // Each optional field has its own try, so a missing referrer does not cost the info field.
        if (sLaunchItemClass != null) {
            try {
                sReferrerField = sLaunchItemClass.getDeclaredField("mReferrer");
                sReferrerField.setAccessible(true);
            } catch (NoSuchFieldException ignore) {
            }

            try {
                sInfoField = sLaunchItemClass.getDeclaredField("mInfo");
                sInfoField.setAccessible(true);
            } catch (NoSuchFieldException ignore) {
            }
        }
    }

    @Override
    protected StartupContext resolveMessage(Message msg) {
        // Other message codes return before any reflection. sLaunchItemClass is non-null whenever
        // sIntentField is, so isInstance below never sees a null class.
        if (msg.what != 159 || sCallbacksField == null || sIntentField == null) {
            return null;
        }
        try {
            List<?> callbacks = (List<?>) sCallbacksField.get(msg.obj);
            if (callbacks == null) {
                return null;
            }
            // Items that are not launch items are skipped, and the loop returns on the first
            // launch item it finds.
            for (Object item : callbacks) {
                if (!sLaunchItemClass.isInstance(item)) {
                    continue;
                }
                Intent intent = (Intent) sIntentField.get(item);
                String referrer = sReferrerField == null ? null : (String) sReferrerField.get(item);
                String pkg = null;
                String appName = null;
                ActivityInfo info = sInfoField == null ? null : (ActivityInfo) sInfoField.get(item);
                if (info != null) {
                    pkg = info.packageName;
                    appName = info.processName;
                }
                return new StartupContext(pkg, appName, referrer, intent);
            }
        } catch (Exception ignore) {
        }
        // Reached when the list holds no launch item or reflection threw, for example when msg.obj
        // is not a transaction.
        return null;
    }
}
