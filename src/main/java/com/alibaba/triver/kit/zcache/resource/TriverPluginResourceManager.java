/*
 * Decides for each plugin whether to use a ZCache package or the basic PluginResourceDelegate when
 * checking availability, downloading, installing and resolving install paths. A plugin takes the
 * ZCache route only when ZCachePackageUtils.getPluginInfo returns info and IZCacheProxy reports
 * ZCache open for the plugin's app id; otherwise the delegate alone decides. downloadPlugins sends
 * ZCache plugins to ZCacheUpdateTask on an executor and basic plugins to
 * delegate.downloadAppAsync. Both routes share one listener, a CountDownLatch and an
 * AtomicBoolean, so the caller gets a single overall result. reportPluginCache sends each plugin's
 * cache hit or miss to the monitor at most once, marked by a flag stored in the plugin's extend
 * info.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.TriverInitChecker;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.resource.PluginDownloadListener;
import com.alibaba.triver.resource.PluginResourceTracker;
import com.taobao.zcachecorewrapper.model.Error;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import tb.ComponentRegistry;

public class TriverPluginResourceManager implements RVPluginResourceManager {
    static {
        ComponentRegistry.register(-1093255349);
        ComponentRegistry.register(690012116);
    }

    /**
     * With a null delegate, isAvailable (for a non-empty list), downloadPlugins, installPlugins
     * and getInstallPath report failure or an empty path instead of using it.
     */
    private PluginResourceDelegate delegate;

    public TriverPluginResourceManager(PluginResourceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void savePluginModelList(List<PluginModel> plugins) {
        // A null list is ignored; otherwise each plugin is saved through PluginInfoCenter in list
        // order.
        if (plugins != null) {
            for (PluginModel plugin : plugins) {
                PluginInfoCenter.savePluginModel(plugin);
            }
        }
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String version) {
        return PluginInfoCenter.getPluginModel(pluginId, version);
    }

    @Override
    public boolean isAvailable(AppModel app, List<PluginModel> plugins) {
        // plugins must be non-null. An empty list counts as available even when the delegate is
        // null, because this check runs first.
        if (plugins.size() == 0) {
            RVLogger.e("TriverPluginResourceManager", "plugin list is null");
            return true;
        }
        if (delegate == null) {
            RVLogger.e("TriverPluginResourceManager", "plugin manager init fatal");
            return false;
        }
        RVLogger.d("TriverPluginResourceManager", "plugin isAvailable, num = " + plugins.size());

        // The loop returns at the first unavailable plugin, so later plugins are neither checked
        // nor reported.
        for (int i = 0; i < plugins.size(); i++) {
            ZCachePackageUtils.ZCacheInfo zcacheInfo = ZCachePackageUtils.getPluginInfo(app, plugins.get(i));
            if (zcacheInfo != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(plugins.get(i).getAppId())) {
                String zcachePath = ZCacheHelper.getZCachePath(plugins.get(i).getAppId(), zcacheInfo.name, zcacheInfo.data.toString());
                // On the ZCache route a plugin is unavailable only when the ZCache path is empty
                // and the delegate also lacks it. An empty path with the delegate answering true
                // still counts as available.
                if (TextUtils.isEmpty(zcachePath) && !delegate.isAvailable(app, plugins.get(i))) {
                    try {
                        reportPluginCache(plugins.get(i), zcacheInfo, true, false);

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", id " + plugins.get(i).getAppId() + " isAvailable false, both zcache and basic");
                    return false;
                } else {
                    try {
                        // zcacheMiss is true when the ZCache path was empty, which means the
                        // delegate was the source that made the plugin available.
                        reportPluginCache(plugins.get(i), zcacheInfo, TextUtils.isEmpty(zcachePath), true);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", id " + plugins.get(i).getAppId() + " isAvailable true, " + (TextUtils.isEmpty(zcachePath) ? "zcache" : "basic"));
                }
            } else if (!delegate.isAvailable(app, plugins.get(i))) {
                try {
                    // Plugins with no ZCache info, or with ZCache closed, depend only on the
                    // delegate. The miss is reported with null info and both flags false, and then
                    // the loop stops.
                    reportPluginCache(plugins.get(i), null, false, false);

                } catch (Throwable t) {
                    t.printStackTrace();
                }
                RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", id " + plugins.get(i).getAppId() + " isAvailable false, basic");
                return false;
            }
        }
        return true;
    }

    @Override
    public void downloadPlugins(final AppModel app, List<PluginModel> updatePlugins, final PluginDownloadCallback callback) {
        // callback must be non-null, because it is used here without a check. Code 3 marks the
        // missing delegate.
        if (delegate == null) {
            callback.onFailed(3, "inner error");
            return;
        }
        // An empty list returns without calling any callback method, so the caller gets neither
        // success nor failure.
        if (updatePlugins.size() == 0) {
            RVLogger.e("TriverPluginResourceManager", "plugin downloadApp but no plugin model.");
            return;
        }
        List<PluginModel> zCacheDownloads = new ArrayList<>();
        List<PluginModel> basicDownloads = new ArrayList<>();
        // A ZCache-route plugin is queued only when it has no ZCache path yet, and it is not
        // checked against the delegate. A basic-route plugin is queued only when the delegate
        // reports it unavailable.
        for (int i = 0; i < updatePlugins.size(); i++) {
            ZCachePackageUtils.ZCacheInfo zcacheInfo = ZCachePackageUtils.getPluginInfo(app, updatePlugins.get(i));
            if (zcacheInfo != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(updatePlugins.get(i).getAppId())) {
                String zcachePath = ZCacheHelper.getZCachePath(updatePlugins.get(i).getAppId(), zcacheInfo.name, zcacheInfo.data.toString());
                if (TextUtils.isEmpty(zcachePath)) {
                    zCacheDownloads.add(updatePlugins.get(i));
                }
            } else if (!delegate.isAvailable(app, updatePlugins.get(i))) {
                basicDownloads.add(updatePlugins.get(i));
            }
        }
        // When every plugin is already present, the method counts it as success without starting
        // any download.
        if (zCacheDownloads.size() <= 0 && basicDownloads.size() <= 0) {
            RVLogger.e("TriverPluginResourceManager", "plugin we should have at least one plugin modle.");
            callback.onSuccess();
            return;
        }
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        // The count is one per queued plugin. Each listener call counts down exactly once, so the
        // latch reaches zero only after every plugin has finished.
        final CountDownLatch countDownLatch = new CountDownLatch(zCacheDownloads.size() + basicDownloads.size());
        final AtomicBoolean hasFailed = new AtomicBoolean(false);

        // One listener serves both routes. On success it only logs and counts down. On failure it
        // first forwards the error to callback.onSingleFailed and then retries synchronously
        // through delegate.downloadApp.
        PluginDownloadListener zcacheCallback = new PluginDownloadListener() {
            @Override
            public void onSingleSuccess(final PluginModel pluginModel) {
                RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + pluginModel, "Plugin", null, null, null);
                RVLogger.d("TriverPluginResourceManager", "plugin " + pluginModel.getAppId() + " downloadPlugin item success");
                countDownLatch.countDown();
            }

            @Override
            public void onSingleFailed(final PluginModel pluginModel, int errorCode, String msg) {
                callback.onSingleFailed(pluginModel, errorCode, msg);
                RVLogger.d("TriverPluginResourceManager", "plugin " + pluginModel.getAppId() + " downloadPlugin item failed, code = " + errorCode + ", msg = " + msg);
                if (delegate != null) {
                    // retry through the basic delegate; only an empty result counts as failure
                    if (!TextUtils.isEmpty(delegate.downloadApp(app, pluginModel))) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + pluginModel, "Plugin", null, null, null);
                    } else {
                        // Only the first failed retry sets hasFailed and calls onFailed.
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_FAILED", "pluginId" + pluginModel, "Plugin", null, null, null);
                        if (hasFailed.compareAndSet(false, true)) {
                            callback.onFailed(1, pluginModel.getAppId() + " download failed");
                            RVLogger.e("TriverPluginResourceManager", "plugin " + pluginModel.getAppId() + " downloadPlugins failed because of " + pluginModel.getAppId());
                        }
                    }
                }
                // The count goes down whether the retry succeeded or failed, so one failed plugin
                // cannot hold up the rest until the timeout.
                countDownLatch.countDown();
            }
        };

        for (int i = 0; i < zCacheDownloads.size(); i++) {
            ZCachePackageUtils.ZCacheInfo zcacheInfo = ZCachePackageUtils.getPluginInfo(app, zCacheDownloads.get(i));
            if (zcacheInfo != null) {
                // ZCache downloads run on executor threads, so listener calls can overlap. This is
                // why the failure flag is an AtomicBoolean and the count is a latch.
                executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new ZCacheUpdateTask(zCacheDownloads.get(i), zcacheInfo, zcacheCallback));
            }
        }

        for (int i = 0; i < basicDownloads.size(); i++) {
            PluginModel pluginModel = basicDownloads.get(i);
            if (pluginModel != null) {
                RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_PLUGIN", "pluginId" + pluginModel, "Plugin", null, null, null);
            }
            // Basic downloads get the same listener. The latch reaches zero only if each of these
            // calls ends in exactly one listener call.
            delegate.downloadAppAsync(app, pluginModel, zcacheCallback);
        }

        try {
            // Blocks the caller for at most 15000 ms. onSuccess is called only when every download
            // finished and no failure has been recorded; a timeout is reported as a failure.
            boolean finished = countDownLatch.await(15000, TimeUnit.MILLISECONDS);
            // Example: with 3 plugins queued and only 2 done after 15000 ms, finished is false and
            // callback.onFailed(2, "request timeout") runs, unless a download failure was already
            // reported.
            if (!finished) {
                if (hasFailed.compareAndSet(false, true)) {
                    callback.onFailed(2, "request timeout");
                    RVLogger.e("TriverPluginResourceManager", "plugin downloadPlugins failed");
                }
            } else if (!hasFailed.get()) {
                callback.onSuccess();
                RVLogger.d("TriverPluginResourceManager", "plugin downloadPlugins success");
            }
        } catch (InterruptedException exception) {
            // An interrupt is reported with the same code 2 and message as a timeout, unless a
            // failure was already reported.
            if (!hasFailed.get()) {
                callback.onFailed(2, "request timeout");
                RVLogger.e("TriverPluginResourceManager", "plugin downloadPlugins failed");
            }
            RVLogger.w(Log.getStackTraceString(exception));
        }
    }

    @Override
    public void installPlugins(AppModel appModel, List<PluginModel> plugins, @Nullable PluginInstallCallback callback) {
        if (delegate == null) {
            if (callback != null) {
                callback.onFailed(2, "delegate is null");
            }
            return;
        }
        // Builds one (plugin, path) pair per plugin in list order. onSuccess receives every pair,
        // including basic paths that came back empty, because they are not checked.
        List<Pair<PluginModel, String>> result = new ArrayList<>();
        String res;
        for (int i = 0; i < plugins.size(); i++) {
            // res is reset on each pass so that a ZCache path from the previous plugin cannot
            // carry over to this one.
            res = "";
            ZCachePackageUtils.ZCacheInfo zcacheInfo = ZCachePackageUtils.getPluginInfo(appModel, plugins.get(i));
            if (zcacheInfo != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(plugins.get(i).getAppId())) {
                res = ZCacheHelper.getZCachePath(plugins.get(i).getAppId(), zcacheInfo.name, zcacheInfo.data.toString());
            }
            // Falls back to the delegate when there is no ZCache info, when ZCache is closed (res
            // stays empty), or when the ZCache path is empty.
            if (zcacheInfo == null || TextUtils.isEmpty(res)) {
                res = delegate.getInstallPath(appModel, plugins.get(i));
                result.add(Pair.create(plugins.get(i), res));
                RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", appid = " + plugins.get(i).getAppId() + " installPlugins use basic, res = " + res);
            } else {
                result.add(Pair.create(plugins.get(i), res));
                RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", appid = " + plugins.get(i).getAppId() + " installPlugins use zcache, res = " + res);
            }

        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public String getInstallPath(AppModel appModel, PluginModel plugin) {
        // A null delegate gives an empty string rather than null.
        if (delegate == null) {
            return "";
        }
        String result = "";
        ZCachePackageUtils.ZCacheInfo zcacheInfo = ZCachePackageUtils.getPluginInfo(appModel, plugin);

        // Uses the same selection rule as installPlugins, applied to a single plugin.
        if (zcacheInfo != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(plugin.getAppId())) {
            result = ZCacheHelper.getZCachePath(plugin.getAppId(), zcacheInfo.name, zcacheInfo.data.toString());
        }
        if (zcacheInfo == null || TextUtils.isEmpty(result)) {
            result = delegate.getInstallPath(appModel, plugin);
            RVLogger.d("TriverPluginResourceManager", "plugin " + plugin.getAppId() + " getInstallPath use basic, res = " + result);
        } else {
            RVLogger.d("TriverPluginResourceManager", "plugin " + plugin.getAppId() + " getInstallPath use zcache, res = " + result);
        }
        return result;
    }

    /**
     * Runs one remote ZCache update on an executor thread. It turns the returned Bundle into
     * exactly one listener call and one PluginResourceTracker record, which keeps the shared latch
     * count correct.
     */
    static class ZCacheUpdateTask implements Runnable {
        PluginModel model;
        String zcacheName;
        String zcacheVersion;
        PluginDownloadListener callback;

        static {
            ComponentRegistry.register(1446404617);
            ComponentRegistry.register(-1390502639);
        }

        public ZCacheUpdateTask(PluginModel model, ZCachePackageUtils.ZCacheInfo info, PluginDownloadListener callback) {
            this.model = model;
            this.zcacheName = info.name;
            // The version is the ZCache info data in string form, the same value that
            // getZCachePath receives.
            this.zcacheVersion = info.data.toString();
            this.callback = callback;
        }

        @Override
        public void run() {
            // The remote call returns its result as a Bundle, and this worker thread waits for it
            // before deciding the outcome.
            Bundle result = RVProxy.get(IZCacheProxy.class).updatePackRemote(zcacheName, zcacheVersion, 6);
            if (result == null) {
                callback.onSingleFailed(model, -1, "bundle is null");
                PluginResourceTracker.track(model, false, true, zcacheName, zcacheVersion, "UPDATE_PACK_RETURN_NULL");
                return;
            } else {
                // The outcome is read from the Bundle's "error" entry. An error object with
                // errCode 0 means success; a missing object counts as failure with code -1.
                Error zcacheError = (Error) result.get("error");
                if (zcacheError == null) {
                    callback.onSingleFailed(model, -1, "error is null");
                    PluginResourceTracker.track(model, false, true, zcacheName, zcacheVersion, "ERROR_IS_NULL");
                    return;
                } else if (zcacheError.errCode == 0) {
                    callback.onSingleSuccess(model);
                    PluginResourceTracker.track(model, true, true, zcacheName, zcacheVersion, "");
                    return;
                } else {
                    callback.onSingleFailed(model, zcacheError.errCode, zcacheError.errMsg);
                    // The error code is tracked as text; for example, errCode 5 is recorded as
                    // "5".
                    PluginResourceTracker.track(model, false, true, zcacheName, zcacheVersion, "" + zcacheError.errCode);
                    return;
                }
            }
        }
    }

    /**
     * Reports at most once per plugin: the first report stores takePkgAlready=true in the plugin's
     * extend info, and later calls return early. Before Triver is initialized it returns without
     * setting the flag, so a later call can still report. Any error is only logged.
     */
    private void reportPluginCache(PluginModel recallPlugin, ZCachePackageUtils.ZCacheInfo zcacheInfo, boolean zcacheMiss, boolean usebasic) {
        try {
            if (!TriverInitChecker.isInitialized((Context) RVProxy.get(RVEnvironmentService.class).getApplicationContext()))
                return;
            if (recallPlugin.getExtendInfo() == null) {
                // The flag lives on the plugin model itself, so missing extend info is created
                // first.
                recallPlugin.setExtendInfo(new JSONObject());
            }
            if (recallPlugin.getExtendInfo().containsKey("takePkgAlready") && recallPlugin.getExtendInfo().getBoolean("takePkgAlready"))
                return;
            recallPlugin.getExtendInfo().put("takePkgAlready", true);
            String trackName = "";
            String trackVersion = "";
            // Missing info or data leaves the tracked name or version as an empty string.
            if (zcacheInfo != null) {
                trackName = zcacheInfo.name;
                if (zcacheInfo.data != null)
                    trackVersion = zcacheInfo.data.toString();
            }
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverPluginResourceCache(recallPlugin, trackName, trackVersion, false, zcacheMiss, usebasic);
        } catch (Throwable t) {
            RVLogger.e("TriverPluginResourceManager", t.getMessage());
        }
    }
}
