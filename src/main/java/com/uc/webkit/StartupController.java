/*
 * Runs WebView core startup work under a policy bit mask held in static state. With policy 0,
 * every dispatched task runs inline on the calling thread. With any nonzero policy, async tasks go
 * to StartupRunner's launcher thread and sync tasks wait until startup is ready. runStartupTasks
 * queues global settings and user-agent setup, ICU, pak resources, debug info and a numbered
 * startup task, then records its elapsed time. runDeferredTasks can pre-start the core engine
 * before running step 1. The policy is read at dispatch time, so setPolicy has to run first for it
 * to affect any task.
 */
package com.uc.webkit;

import android.text.TextUtils;

import com.uc.webview.export.Build;

import java.net.URLEncoder;

import org.chromium.android_webview.AwBrowserProcess;
import org.chromium.android_webview.PakResourceLoader;
import org.chromium.android_webview.ds;
import org.chromium.base.CommandLine;
import org.chromium.base.PathUtils;
import org.chromium.base.StartupStats;
import org.chromium.base.StartupUtil;
import org.chromium.base.utils.SystemInfo;
import org.chromium.base.utils.WebViewFPS;
import org.chromium.content.browser.BrowserStartupControllerImpl;

public class StartupController {
    private static final String TAG = "StartupController";

    /**
     * Set only by markInitialized; nothing in this class clears it.
     */
    private static boolean sIsInitialized = false;
    /**
     * Bit mask where 0 means no policy, 0x10 marks pre-start and 0x100 makes runDeferredTasks
     * pre-start the core engine.
     */
    private static int sPolicy = 0x0;
    /**
     * Created by setupBrowserStartup and kept, so the callback is installed at most once.
     */
    private static StartupCallback sBrowserStartupCallback = null;

    private static boolean hasPolicy() {
        return sPolicy != 0x0;
    }

    public static void markInitialized() {
        sIsInitialized = true;
    }

    public static boolean isInitialized() {
        return sIsInitialized;
    }

    public static boolean isPolicyEnabled() {
        return hasPolicy();
    }

    public static boolean isPreStartPolicy() {
        return (sPolicy & 0x10) != 0x0;
    }

    public static void setPolicy(String policyString) {
        // A null string leaves the current policy as it is, but the policy is still logged.
        if (null != policyString) {
            try {
                // Parses decimal text, so "272" gives 0x110, which sets both the pre-start and
                // engine pre-start bits. On malformed text the previous value is kept.
                sPolicy = Integer.valueOf(policyString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        StartupUtil.log(TAG, "setup policy:" + sPolicy);
    }

    public static void runStartupTasks() {
        // Measures the dispatch calls, which with policy 0 includes running every task inline.
        final long startTimestamp = StartupStats.currentTime();

        // The only async task here, so under a policy it is the one sent to the launcher thread.
        dispatchTask(() -> {
            // A value of exactly "true" skips both the preference flag and the user-agent setup.
            if (!"true".equals(WebViewEntry.getParam("ucm_skip_init_setting"))) {
                try (ds scope = ds.a("StartupController.initGlobalSettings", 167)) {
                    PreferenceStore.getInstance().setBoolean("IsRunningInWebViewSdk", true);
                }

                // Build and store the default mobile user agent.
                try (ds scope = ds.a("StartupController.initUserAgent", 269)) {
                    String udid = WebViewEntry.getParam("ucm_sdk_shell_ver");
                    // Falls back to the SDK version name when the shell version parameter is null
                    // or empty, and this fills the UWS slot.
                    if (TextUtils.isEmpty(udid)) {
                        udid = Build.Version.NAME;
                    }
                    StringBuffer sbAndroid = new StringBuffer();
                    String version = android.os.Build.VERSION.RELEASE;
                    // Example: release "9", model "M1" and build "AB1" give "9; zh-CN; M1
                    // Build/AB1". A release not starting with a digit becomes "4.3" and an empty
                    // one becomes "1.0".
                    if (version.length() > 0) {
                        if (Character.isDigit(version.charAt(0))) {
                            sbAndroid.append(version);
                        } else {
                            sbAndroid.append("4.3");
                        }
                    } else {
                        sbAndroid.append("1.0");
                    }
                    sbAndroid.append("; zh-CN");

                    String model = android.os.Build.MODEL;
                    if (model.length() > 0) {
                        sbAndroid.append("; ");
                        sbAndroid.append(model);
                    }

                    String build = android.os.Build.ID;
                    if (null != build && build.length() > 0) {
                        // Encoded so characters such as spaces can't split the UA token; this
                        // overload uses the platform default charset.
                        build = URLEncoder.encode(build);
                        sbAndroid.append(" Build/");
                        sbAndroid.append(build);
                    }

                    StringBuffer ua = new StringBuffer().append(
                            "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.36 (KHTML, like Gecko) "
                                    + "Version/4.0 Chrome/69.0.3497.100 UWS/%s Mobile Safari/537.36");
                    // The first %s takes the Android part and the second takes the shell version.
                    String defaultUA =
                            String.format(ua.toString(), sbAndroid, udid);

                    // The same string is written to both the settings store and the preference
                    // store.
                    SettingsStore.getInstance().putString("mobileuadefault", defaultUA);
                    PreferenceStore.getInstance().setString("MobileDefaultUserAgent", defaultUA);

                    StartupUtil.log(TAG, "initUserAgent: " + defaultUA);
                }
            }
        }, true);
        // The remaining tasks are sync, so under a policy they wait for startup readiness, and
        // without one they run here in this order.
        dispatchTask(() -> AwBrowserProcess.c(), false);
        dispatchTask(StartupController::initIcu, false);
        // Null makes initPakResource fall back to the default paks directory.
        dispatchTask(() -> StartupController.initPakResource(null), false);

        dispatchTask(() -> {
            try (ds scope = ds.a("StartupController.initDebugInfo", 266)) {
                WebViewFPS.enableDebugIfNeeded();

                SystemInfo.setup(WebViewEntry.getContext());
            }
        }, false);
        dispatchTask(() -> {
            try (ds scope = ds.a("StartupController.initCrashSDK", 600)) {
                StartupRunner.runStartupTask(10);
            }
        }, false);

        StartupStats.recordTime(
                271, StartupStats.currentTime() - startTimestamp);
    }

    public static void runDeferredTasks() {
        // Bit 0x100 queues the engine pre-start ahead of step 1.
        if ((sPolicy & 0x100) != 0x0) {
            dispatchTask(StartupController::preStartCoreEngine, false);
        }

        dispatchTask(() -> {
            // Step 1 is left out when WebViewEntry says to skip startup steps.
            if (!WebViewEntry.shouldSkipStartupStep()) {
                stepRunnable(1).run();
            }
        }, false);
    }

    public static void commitStartupStats() {
        // Step 6 is dispatched first, and the stats commit then waits for startup readiness
        // whatever the policy.
        dispatchStartupStep(6);

        StartupRunner.runWhenStartupReady(() -> StartupStats.commitStartupStats());
    }

    public static void dispatchStartupStep(int step) {
        // Passes the step as the only element of the argument array.
        StartupUtil.call(9104, new Object[]{step});
    }

    /**
     * The sync and async choice only matters under a policy; without one, both run inline on the
     * caller.
     */
    public static void runSyncTask(Runnable task) {
        dispatchTask(task, false);
    }

    public static void runAsyncTask(Runnable task) {
        dispatchTask(task, true);
    }

    // Runs the task directly when no policy is set, otherwise hands it to StartupRunner.
    private static void dispatchTask(Runnable task, boolean isAsync) {
        // Read on every call, so tasks dispatched before setPolicy have already run inline.
        if (hasPolicy()) {
            if (isAsync) {
                StartupRunner.runOnLauncherThread(task);
            } else {
                StartupRunner.runWhenStartupReady(task);
            }
        } else {
            task.run();
        }
    }

    private static Runnable stepRunnable(int step) {
        // The step number is captured now, but the task runs only when the returned runnable is
        // invoked.
        return () -> StartupRunner.runStartupTask(step);
    }

    public static void preStartCoreEngine() {
        StartupUtil.log(TAG, "preStartCoreEngine");
        try {
            // 初始化内核
            ChromiumProviderInit.getInstance().startCoreEngine();
        } catch (Exception e) {
            // The exception is logged and swallowed, so it doesn't reach the caller, and with
            // policy 0 runDeferredTasks still goes on to step 1.
            StartupUtil.log(TAG, "preStartCoreEngine failed", e);
        }
    }

    public static void initIcu() {
        try (ds scope = ds.a("StartupController.initICU", 96)) {
            StartupRunner.runStartupTask(0);
        }
    }

    public static void initPakResource(String resourcePath) {
        // A null path falls back to the PathUtils paks directory; an empty result is only logged
        // and nothing is loaded.
        if (resourcePath == null) {
            resourcePath = PathUtils.getPaksResourceDirectory();
        }

        StartupUtil.log(TAG, "initPakResource path:" + resourcePath);
        if (TextUtils.isEmpty(resourcePath))
            StartupUtil.log(TAG, "initPakResource failed, path is null");
        else
            PakResourceLoader.a(resourcePath);
    }

    public static boolean setupBrowserStartup() {
        // Returns whether bit 0x10 is set. When it is, the callback is created and installed only
        // on the first call.
        boolean prestart_enabled = (sPolicy & 0x10) != 0x0;
        if (prestart_enabled && (null == sBrowserStartupCallback)) {
            sBrowserStartupCallback = new StartupCallback();
            ((BrowserStartupControllerImpl) BrowserStartupControllerImpl.a())
                    .c_3 = sBrowserStartupCallback;
        }
        return prestart_enabled;
    }

    public static boolean isPreStartFlagSet() {
        // True only when the pre_start_engine_flag switch value is exactly "1".
        return "1".equals(
                CommandLine.getInstance().getSwitchValue("pre_start_engine_flag"));
    }

    public static void initNetworkChangeNotifier() {
        try (ds trace =
                     ds.a("StartupController.InitNativeNetowrkChangeNotifier")) {
            StartupRunner.runStartupTask(11);
        }
    }

    public static final class StartupCallback
            extends BrowserStartupControllerImpl.a {
    }
}
