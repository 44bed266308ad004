/*
 * Supplies environment data to the kernel: the Application, the top Activity, app name, version
 * and group read through IEnvProxy, locale-based language, region and currency, and the process
 * index. The Application comes from init or, failing that, from a reflective ActivityThread
 * lookup. The constructor registers lifecycle callbacks on it, so one must be available when this
 * object is built. The locale methods read the static field directly and so rely on init or an
 * earlier getApplicationContext call having filled it.
 */
package com.alibaba.triver.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.utils.StorageUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Currency;
import java.util.Locale;

import tb.ComponentRegistry;

public class TriverEnvProxy implements RVEnvironmentService {

    static {
        ComponentRegistry.register(52366098);
        ComponentRegistry.register(-1913945675);
    }

    /**
     * Static and shared by all instances; it is set by init or filled lazily by
     * getApplicationContext.
     */
    private static Application currentApplication;

    /**
     * The activity most recently created, started or resumed; it is cleared only on a destroy
     * while no activity is started.
     */
    private Activity topActivity;
    /**
     * Counts starts minus stops. Example: A starts (1), B starts (2), A stops (1), B stops (0); a
     * destroy after that clears topActivity.
     */
    private int activityStartedCount = 0;

    public static void init(Application application) {
        currentApplication = application;
    }

    public TriverEnvProxy() {
        // If init was not called and the reflective lookup also failed, getApplicationContext is
        // null and this registration throws.
        getApplicationContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }
            @Override
            public void onActivityStarted(Activity activity) {
                topActivity = activity;
                activityStartedCount++;
            }
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }
            @Override
            public void onActivityPaused(Activity activity) {

            }
            @Override
            public void onActivityStopped(Activity activity) {
                activityStartedCount--;
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroy while other activities are still started leaves topActivity unchanged.
                if (activityStartedCount == 0) {
                    topActivity = null;
                }
            }
        });
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public String getAppName() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appName");
    }

    @Override
    public String getProductVersion() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appVersion");
    }

    @Override
    public String getAppGroup() {
        return RVProxy.get(IEnvProxy.class).getEnvValue("appGroup");
    }

    @Override
    public Application getApplicationContext() {
        if (currentApplication == null) {
            currentApplication = findCurrentApplication();
        }
        return currentApplication;
    }

    @Override
    public WeakReference<Activity> getTopActivity() {
        // A new WeakReference is built on every call and can wrap null.
        return new WeakReference<>(topActivity);
    }

    @Override
    public String getAppExternalStoragePath() {
        return StorageUtils.getExternalStoragePath(getApplicationContext());
    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public String convertPlatform(String platform) {
        // Only "1" maps to AP; any other value, including null, maps to TB.
        if (TextUtils.equals("1", platform)) {
            return "AP";
        } else {
            return "TB";
        }
    }

    @Override
    public boolean isBackgroundRunning() {
        return false;
    }

    private static Application findCurrentApplication() {
        try {
            // Reads the hidden mInitialApplication field of the current ActivityThread by
            // reflection; any failure is logged and yields null.
            Class<?> clz = Class.forName("android.app.ActivityThread");
            Method m = clz.getDeclaredMethod("currentActivityThread");
            Field f = clz.getDeclaredField("mInitialApplication");
            f.setAccessible(true);
            Object activityThread = m.invoke(null);
            return (Application) f.get(activityThread);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public int getLpid() {
        try {
            // The main process reports 0, as do a pid that is not found in the list and any
            // exception.
            if (ProcessUtils.isMainProcess()) {
                return 0;
            }
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (RunningAppProcessInfo rap : mActivityManager.getRunningAppProcesses()) {
                if (rap.pid == pid) {
                    String processName = rap.processName;
                    // the last character of the process name is the process index
                    if (!TextUtils.isEmpty(processName)) {
                        // For example, a name ending in "2" yields 2; a non-digit last character
                        // throws NumberFormatException, which is caught, so 0 is returned.
                        return Integer.valueOf(processName.substring(processName.length() - 1));
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return 0;
    }

    @Nullable
    @Override
    public String extractAppIdFromUrl(String url) {
        return null;
    }

    @Override
    public String defaultPlatform() {
        return "TB";
    }

    @Override
    public Resources getResources(@Nullable String platform) {
        return getApplicationContext().getResources();
    }

    @Override
    public String getAppLanguage() {
        Resources resources = TriverEnvProxy.currentApplication.getResources();
        if (null != resources && null != resources.getConfiguration()) {
            Locale locale = resources.getConfiguration().locale;
            return locale.getLanguage();
        }
        return null;
    }

    @Override
    public String getAppRegion() {
        Resources resources = TriverEnvProxy.currentApplication.getResources();
        if (null != resources && null != resources.getConfiguration()) {
            Locale locale = resources.getConfiguration().locale;
            return locale.getCountry();
        }
        return null;
    }

    @Override
    public String getAppCurrency() {
        Resources resources = TriverEnvProxy.currentApplication.getResources();
        if (null != resources && null != resources.getConfiguration()) {
            Locale locale = resources.getConfiguration().locale;
            Currency currency = null;
            try {
                // Currency.getInstance throws IllegalArgumentException for a locale whose country
                // is missing or unsupported; that case is logged and null is returned.
                currency = Currency.getInstance(locale);
            } catch (IllegalArgumentException e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            if (null != currency) {
                return currency.getCurrencyCode();
            }
        }
        return null;
    }

    @Override
    public int getAppLayoutDirection() {
        // Always left-to-right, whatever the locale.
        return View.LAYOUT_DIRECTION_LTR;
    }
}
