package org.chromium.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

/**
 * Helpers for resolving the {@link Activity} and {@link Application} behind a {@link Context}
 * and for checking whether the application is in the foreground.
 */
public final class ApplicationStatusUtils {

    /**
     * Returns the base application {@link Context} given any context associated with it.
     * @param context The context to check and see if it's an {@link Application}.
     * @return The base application {@link Context}.
     */
    public static Application applicationFromContext(Context context) {
        // Each ContextWrapper is unwrapped to its base context; a context that is not a wrapper
        // moves to its application context instead. A null context, or a chain that reaches null,
        // returns null.
        while (context != null) {
            if (context instanceof Application) return (Application) context;
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                context = context.getApplicationContext();
            }
        }

        return null;
    }

    /**
     * Returns an activity from a {@link Context}.
     * @param context The {@link Context} that is or may contain an {@link Activity}.
     * @return The {@link Activity} that was found.
     */
    public static Activity activityFromContext(Context context) {
        // A null context is neither an Activity nor a ContextWrapper, so it returns null. Unlike
        // applicationFromContext, this never moves to the application context.
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }

        return (Activity) context;
    }

    public static String contextDesc(Context context) {
        // A null context gives an empty string rather than a description.
        if (context == null) return "";
        String result = "context: " + context.toString();
        result += (", activity: " + activityFromContext(context));
        result += (", application: " + applicationFromContext(context));
        return result;
    }

    /**
     * Check if the application is running in foreground.
     *
     * @return App is in foreground or not.
     */
    public static boolean isAppInForeground() {
        return isAppInForeground(ContextUtils.getApplicationContext());
    }

    public static boolean isAppInForeground(Context context) {
        // A null context, or a null process list, counts as not in the foreground.
        if (null == context) return false;
        ActivityManager activityManager =
                (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (null == appProcesses) {
            return false;
        }
        // The match is on the application's process name, so only the process with that name
        // counts. Other processes of the app never make this true.
        final String packageName = context.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance
                            == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
