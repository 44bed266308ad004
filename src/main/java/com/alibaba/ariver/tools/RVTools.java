/*
 * Decides whether to install the developer tools for a starting app and, if so, installs them, at
 * most once while the static run flag stays set. runIfNeeded resolves the start channel from the
 * bundle and checks a per-channel switch. It then sets the flag before doing any further work, so
 * repeated calls return early. It copies the bundle and builds a start parameter through the
 * offline or online initializer, depending on the channel, then hands it to the tools manager
 * bound to the app and activity. A null parameter or any thrown failure clears the flag so a later
 * start can try again.
 */
package com.alibaba.ariver.tools;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.biz.performance.RVToolsPerformanceMonitor;
import com.alibaba.ariver.tools.core.RVToolsChannelResolver;
import com.alibaba.ariver.tools.core.RVToolsConfig;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartParam;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;
import com.alibaba.ariver.tools.extension.RVToolsAppLifeCycleExtension;
import com.alibaba.ariver.tools.extension.RVToolsBlankScreenExtension;
import com.alibaba.ariver.tools.utils.AppUrlParser;

import tb.ComponentRegistry;

@Keep
public class RVTools {
    private static final String TAG = "RVTools_RVTools";
    /**
     * Volatile so a value written by markRunStatus on one thread is seen by hasRun on another.
     */
    private static volatile boolean sRunFlag = false;
    private static RVToolsInitListener sRVToolsListener;

    static {
        ComponentRegistry.register(1902435232);
    }

    /**
     * 注册RVTools初始化回调
     */
    public static void registerRVToolsInitListener(RVToolsInitListener listener) {
        synchronized (RVTools.class) {
            // Only the first listener registered is kept; later calls are ignored while one is
            // already set.
            if (null == sRVToolsListener){
                sRVToolsListener = listener;
            }
        }
    }

    /**
     * mark rvtools run status
     *
     * @param run true: mark run. false: non run
     */
    public static void markRunStatus(boolean run) {
        sRunFlag = run;
    }

    /**
     * check rvtools init or not
     *
     * @return true: already run. false: non init RVtools
     */
    public static boolean hasRun() {
        return sRunFlag;
    }

    public static void runIfNeeded(App app, Activity activity, StartClientBundle bundle) {
        try {
            // 1. check if already initialized
            if (hasRun()) {
                RVLogger.d(TAG, "duplicate init tools");
                return;
            }

            // Taken before channel resolution, so the recorded init cost covers everything from
            // here through AppUrlParser.prepare.
            long startTime = SystemClock.elapsedRealtime();

            // 2.resolve start channel
            RVToolsChannel channel = RVToolsChannelResolver.resolve(bundle);
            // An unknown channel leaves quietly, without logging and without touching the run
            // flag.
            if (channel == RVToolsChannel.UNKNOWN) {
                return;
            }

            // 3.check if need enable tools
            if (!needEnableTools(channel, bundle)) {
                RVLogger.d(TAG, "not enable rvtools, channel=" + channel.getChannel());
                return;
            } else {
                RVLogger.d(TAG, "enable rvtools, channel=" + channel.getChannel());
            }

            // Set before the remaining steps so a second call returns at the hasRun check; the
            // null-parameter path and the catch block set it back to false.
            markRunStatus(true);

            // 5.enable statement：RVToolsAssociateUrlForResponseHeader
            enableRVToolsAssociateUrlForResponseHeader(bundle);

            // 6.enable RVToolsBlankScreenExtension
            RVToolsBlankScreenExtension.enableBlankScreenDetect(app);

            // 7.do deep clone
            bundle = deepCopy(app, bundle);
            // From here on, bundle is the copy. The response-header flag was put on the original
            // start params before cloning, so the copy carries it too, while later top-level
            // writes go only to the copy.
            RVLogger.d(TAG, bundle.toString());

            // 8.prepare rvtools start param
            boolean isOfflineMode = (channel == RVToolsChannel.START_BY_OTHER_TOOLS);
            RVToolsStartParam startParam;
            if (isOfflineMode) {
                startParam = RVToolsOfflineModeInitializer.parseStartParam(app, bundle);
            } else {
                startParam = RVToolsOnlineModeInitializer.parseStartParam(app, channel, bundle);
            }

            // 9.check if start param valid
            if (startParam == null) {
                // A missing start parameter undoes the run flag so a later app start can attempt
                // initialization again.
                RVLogger.d(TAG, "startParam=null, channel=" + channel.getDescription());
                markRunStatus(false);
                return;
            }

            // 10.install tools base on start param
            RVProxy.get(RVToolsManager.class).bindApp(app)
                    .bindActivity(activity)
                    .install(startParam);

            // 11.call success listener
            runInitSuccessListeners();

            AppUrlParser.prepare(app);

            // 13.set tools init time cost
            setToolsInitCostTime(startParam, startTime);

            // 14.start perform monitor
            RVToolsPerformanceMonitor.getInstance().start();

            RVToolsAppLifeCycleExtension.resetAppExitStatus(false);
        } catch (Throwable e) {
            // Any Throwable, including one from install or from cloning a null bundle, is caught
            // so tools setup never breaks the app start. The flag is cleared and blank-screen
            // detection, enabled in step 6, is turned off again.
            RVLogger.e(TAG, "init failed: ", e);
            markRunStatus(false);
            RVToolsBlankScreenExtension.disableBlankScreenDetect(app);
            runInitFailedListeners(e);
        }
    }

    private static void setToolsInitCostTime(RVToolsStartParam startParam, long startTime) {
        // The difference of two elapsed-realtime readings: for example, a start at 1000 ms and now
        // 1250 ms gives 250, stored under RVToolsInitCostTime in the start parameter's bundle.
        long initCost = SystemClock.elapsedRealtime() - startTime;
        startParam.getTinyAppStartClientBundle().startParams.putLong("RVToolsInitCostTime", initCost);
        RVLogger.d(TAG, "tools init cost time= " + initCost + "ms");
    }

    private static void runInitSuccessListeners() {
        synchronized (RVTools.class) {
        }
    }

    private static void runInitFailedListeners(Throwable throwable) {
        synchronized (RVTools.class) {
        }
    }

    /**
     * check if RVTools need start or init ...<p/>
     * In here, we need check the channel and any tools config item
     *
     * @param channel start channel
     * @param bundle  start bundle param
     * @return true: load and run rvtools. false: don't need run rvtools logic
     */
    private static boolean needEnableTools(RVToolsChannel channel, StartClientBundle bundle) {
        boolean enableTools;
        // ASSISTANT_SCAN is allowed only when RVKernelUtils.isDebug() is true. ALIPAY_HOME_SCAN
        // defers to RVToolsConfig with the start params, and START_BY_OTHER_TOOLS reads the
        // ta_rvtools_offline_mode switch.
        switch (channel) {
            case ASSISTANT_SCAN:
                enableTools = RVKernelUtils.isDebug();
                break;
            case ALIPAY_HOME_SCAN:
                RVToolsConfig config = RVProxy.get(RVToolsConfig.class);
                enableTools = config.isEnable(bundle.startParams);
                break;
            case START_BY_OTHER_TOOLS:
                RVConfigService configService = RVProxy.get(RVConfigService.class);
                enableTools = configService.getConfigBoolean("ta_rvtools_offline_mode", false);
                // Falls back to the raw string so that a value stored as the text "true", in any
                // letter case, still enables offline mode when the boolean read returned false.
                if (!enableTools) {
                    String str = configService.getConfig("ta_rvtools_offline_mode", "");
                    enableTools = "true".equalsIgnoreCase(str);
                }
                break;
            default:
                // Every other channel, UNKNOWN included, disables the tools.
                enableTools = false;
                break;
        }
        return enableTools;
    }

    /**
     * Copies the plain fields and clones both Bundles, so top-level keys added to the copy do not
     * appear in the caller's bundle. Bundle.clone is shallow, so objects stored inside the bundles
     * stay shared.
     */
    private static StartClientBundle deepCopy(App app, StartClientBundle oldBundle) {
        StartClientBundle newBundle = new StartClientBundle();
        newBundle.appId = oldBundle.appId;
        newBundle.appType = oldBundle.appType;
        newBundle.startToken = oldBundle.startToken;
        newBundle.needWaitIpc = oldBundle.needWaitIpc;
        newBundle.startAction = oldBundle.startAction;
        // Both startParams and sceneParams must be non-null here, otherwise the
        // NullPointerException reaches the catch in runIfNeeded and init fails.
        newBundle.startParams = (Bundle) oldBundle.startParams.clone();
        newBundle.sceneParams = (Bundle) oldBundle.sceneParams.clone();

        try {
            // The fragment of the app's start URL, as returned by UrlUtils.getHash, is stored as
            // firstScreen only when non-empty. Any failure is swallowed so a bad URL does not
            // abort init.
            String firstScreenUrl = UrlUtils.getHash(app.getStartUrl());
            if (!TextUtils.isEmpty(firstScreenUrl)) {
                newBundle.startParams.putString("firstScreen", firstScreenUrl);
            }
        } catch (Throwable ignore) {
        }

        return newBundle;
    }

    private static void enableRVToolsAssociateUrlForResponseHeader(StartClientBundle startClientBundle) {
        // Called on the original bundle before the deep copy, so both the caller's bundle and the
        // copy carry this flag.
        startClientBundle.startParams.putBoolean("RVToolsAssociateUrlForResponseHeader", true);
    }

    public interface RVToolsInitListener {
    }
}
