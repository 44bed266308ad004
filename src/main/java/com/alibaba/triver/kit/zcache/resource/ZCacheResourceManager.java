/*
 * Serves a mini app's main package from ZCache, using the pack name and JSON pack info from
 * ZCachePackageUtils.getPackageInfos. Only the first entry of that map is used. The availability
 * check, install and install path all resolve through ZCacheHelper.getCacheInfo with that info,
 * and each records a LaunchTracer event with the app id, pack name and result. Download refreshes
 * the pack through IZCacheProxy.updatePackRemote and counts success only when the error object has
 * errCode 0. A miss or failed update passes to the injected fallback RVResourceManager, if one is
 * set. reportCacheStatus sends the first hit-or-miss result for each AppModel to the app monitor.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverInitChecker;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.alibaba.triver.resource.PluginResourceTracker;
import com.alibaba.triver.trace.LaunchTracer;

import java.util.HashMap;

import tb.ComponentRegistry;

public class ZCacheResourceManager implements RVResourceExtManager {

    /**
     * Optional delegate for misses and failed updates. While it is null, those paths only log and
     * never invoke the caller's callback.
     */
    private RVResourceManager fallbackResourceManager;

    static {
        ComponentRegistry.register(-1014848722);
        ComponentRegistry.register(-1800699993);
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        // A null model is reported unavailable and produces no trace and no cache report.
        if (appModel == null) {
            return false;
        }

        HashMap<String, JSONObject> hashMap = ZCachePackageUtils.getPackageInfos(appModel);
        // The pack name is the first key in the map's iteration order. That key's JSON value is
        // used as the cache info.
        String packName = hashMap.keySet().iterator().next();
        // A non-empty result means the pack is cached. The pack info is passed as its toString
        // JSON text.
        String cacheInfo = ZCacheHelper.getCacheInfo(appModel.getAppId(), packName, hashMap.get(packName).toString());
        JSONObject traceData = new JSONObject();
        traceData.put("appId", appModel.getAppId());
        traceData.put("type", "main");
        traceData.put("zcacheKey", packName);
        traceData.put("cacheInfo", cacheInfo);

        if (!TextUtils.isEmpty(cacheInfo)) {
            try {
                // enableZCache is true whenever the pack name is non-empty. The report is wrapped
                // so that a failure there cannot change the returned answer.
                reportCacheStatus(appModel, packName, hashMap, !TextUtils.isEmpty(packName), true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            traceData.put("isAvailable", "true");
            LaunchTracer.trace("Triver/Launch/Package", "IS_AVAILABLE", "", "", traceData);
            RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " isAvailable use zCache");
            return true;
        }
        traceData.put("isAvailable", "false");
        LaunchTracer.trace("Triver/Launch/Package", "IS_AVAILABLE", "", "", traceData);
        try {
            reportCacheStatus(appModel, packName, hashMap, !TextUtils.isEmpty(packName), false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // Shares isAvailable's lookup, so it also emits an IS_AVAILABLE trace and may trigger the
        // one-time cache report.
        return isAvailable(appModel);
    }

    @Override
    public void downloadApp(AppModel appModel, boolean b, @Nullable PackageDownloadCallback packageDownloadCallback, Bundle bundle) {
        if (appModel == null) {
            return;
        }

        HashMap<String, JSONObject> hashMap = ZCachePackageUtils.getPackageInfos(appModel);
        String packName = hashMap.keySet().iterator().next();
        // Download sends the pack info as toJSONString, while the lookups pass toString.
        String packeInfo = hashMap.get(packName).toJSONString();
        // Blocks until the proxy's callback runs or its wait times out. A timeout leaves the
        // bundle without an error entry.
        Bundle zCacheBundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(packName, packeInfo, 6);
        JSONObject traceData = new JSONObject();
        traceData.put("appId", appModel.getAppId());
        traceData.put("type", "main");
        traceData.put("zcacheKey", packName);
        // Here cacheInfo holds the requested pack info, not a lookup result as it does in
        // isAvailable.
        traceData.put("cacheInfo", packeInfo);
        LaunchTracer.trace("Triver/Launch/Package", "DOWNLOAD_START", "", "", traceData);

        if (zCacheBundle != null && zCacheBundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error) zCacheBundle.get("error")).errCode == 0) {
            PluginResourceTracker.trackDownload(appModel, true, true, "");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " downloadApp use zcache succ.");
            // Status 0 marks a direct cache success and 1 marks a hand-off.
            // ZCacheFallbackResourceManager records 1 and 2 for the same two cases.
            ZCacheHelper.recordStatus(appModel, 0);
            if (packageDownloadCallback != null) {
                // The callback receives the pack name, not a file path.
                // ZCacheFallbackResourceManager passes the cache path instead.
                packageDownloadCallback.onFinish(packName);
            }
            LaunchTracer.trace("Triver/Launch/Package", "DOWNLOAD_SUCCESS", "", "", traceData);
        } else {
            PluginResourceTracker.trackDownload(appModel, false, true, "UPDATE_PACK_RETURN_NULL");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null 降级ZCache自带的http下载", "Package", appModel.getAppId(), null, null);
            RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " downloadApp use zcache fallback sadly.");
            if (fallbackResourceManager != null) {
                ZCacheHelper.recordStatus(appModel, 1);
                fallbackResourceManager.downloadApp(appModel, b, packageDownloadCallback);
            }
        }
    }


    @Override
    public void downloadApp(AppModel appModel, boolean b, @Nullable PackageDownloadCallback packageDownloadCallback) {
        // Passes a null Bundle. The four-argument version never reads it.
        downloadApp(appModel,b,packageDownloadCallback, null);
    }


    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback packageInstallCallback) {
        if (appModel == null) {
            return;
        }

        HashMap<String, JSONObject> hashMap = ZCachePackageUtils.getPackageInfos(appModel);
        String packName = hashMap.keySet().iterator().next();
        // The getCacheInfo result itself serves as the install path. An empty value sends the
        // install to the fallback manager.
        String path = ZCacheHelper.getCacheInfo(appModel.getAppId(), packName, hashMap.get(packName).toString());
        JSONObject traceData = new JSONObject();
        traceData.put("appId", appModel.getAppId());
        traceData.put("type", "main");
        traceData.put("zcacheKey", packName);
        traceData.put("installPath", path);
        if (!TextUtils.isEmpty(path)) {
            RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " installApp use zcache succ.");
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            ZCacheHelper.recordStatus(appModel, 0);
            // The success trace is emitted before the callback, so it is logged even if the
            // callback throws.
            LaunchTracer.trace("Triver/Launch/Package", "INSTALL_SUCCESS", "", "", traceData);
            if (packageInstallCallback != null) {
                packageInstallCallback.onResult(true, path);
            }
        } else {
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " installApp use basic sadly.");
            // Status 1 is recorded only when a fallback manager actually takes over the install.
            if (fallbackResourceManager != null) {
                ZCacheHelper.recordStatus(appModel, 1);
                fallbackResourceManager.installApp(appModel, packageInstallCallback);
            }
        }
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        if (appModel == null) {
            return "";
        }

        HashMap<String, JSONObject> hashMap = ZCachePackageUtils.getPackageInfos(appModel);
        String packName = hashMap.keySet().iterator().next();
        // May be empty on a miss. No fallback manager is consulted here.
        String res = ZCacheHelper.getCacheInfo(appModel.getAppId(), packName, hashMap.get(packName).toString());

        //trace
        JSONObject traceData = new JSONObject();
        traceData.put("appId", appModel.getAppId());
        traceData.put("type", "main");
        traceData.put("zcacheKey", packName);
        traceData.put("installPath", res);
        LaunchTracer.trace("Triver/Launch/Package", "GET_INSTALL_PATH", "", "", traceData);

        RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " getInstallPath use zcache. res = " + res);
        return res;
    }

    @Override
    @Nullable
    public String getInstalledAppVersion(String appId) {
        // No version is tracked for cached packs, so callers always get null.
        return null;
    }

    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {

    }

    @Override
    public void setZcacheFallbackResourceManager(RVResourceManager resourceManager) {
        this.fallbackResourceManager = resourceManager;
    }

    // 每个 AppModel 只上报一次缓存命中情况
    private void reportCacheStatus(AppModel appModel, String packName, HashMap<String, JSONObject> hashMap, boolean enableZCache, boolean hitCache) {
        try {
            // Nothing is reported or marked before Triver is initialized, so a model checked too
            // early can still report later.
            if (!TriverInitChecker.isInitialized((Context) RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
                return;
            }


            if (appModel == null) {
                return;
            }

            if (appModel.getExtendInfos() == null) {
                // Creates the extend infos so the marker can be stored.
                appModel.setExtendInfos(new JSONObject());
            }

            // For example, the first isAvailable call on a model reports a hit or miss and sets
            // the flag. A second call on the same model, hit or miss, returns here.
            if (appModel.getExtendInfos().containsKey("takePkgAlready")
                    && appModel.getExtendInfos().getBoolean("takePkgAlready")) {
                return;
            }

            String zcacheInfo = "";
            // Uses empty info when the pack name or its map entry is missing.
            if (!TextUtils.isEmpty(packName) && hashMap != null && hashMap.get(packName) != null) {
                zcacheInfo = hashMap.get(packName).toString();
            }

            // The flag is set before the commit, so if the commit throws, the model still will not
            // report again.
            appModel.getExtendInfos().put("takePkgAlready", true);

            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverResourceCache(appModel, packName, zcacheInfo, false, enableZCache, hitCache);


            if (!hitCache) {
                String logInfo = packName + " ZCache miss";
            } else {
                String logInfo = packName + " ZCache hit";
            }
        } catch (Throwable e) {
            RVLogger.e("ZCacheResourceManager", e.getMessage());
        }
    }
}
