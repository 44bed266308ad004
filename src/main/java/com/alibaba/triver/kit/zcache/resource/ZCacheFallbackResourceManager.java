/*
 * Serves a mini app's main package from the ZCache cache, keyed by app id and the pack name from
 * ZCachePackageUtils, and hands work to a separately injected RVResourceManager when the cache has
 * nothing. Availability, download state and install path all come from the same
 * ZCacheHelper.getCachePath lookup, so any non-empty path means usable. Download asks
 * IZCacheProxy.updatePackRemote to refresh the pack and counts success only when the returned
 * error object has errCode 0. Install succeeds whenever the path is non-empty. Until
 * setZcacheFallbackResourceManager is called, a miss or failed update only logs, and the caller's
 * callback is never invoked.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.alibaba.triver.resource.PluginResourceTracker;

import tb.ComponentRegistry;

public class ZCacheFallbackResourceManager implements RVResourceExtManager {

    /**
     * Delegate for misses and failed updates. It is set only through
     * setZcacheFallbackResourceManager and may stay null.
     */
    private RVResourceManager fallbackResourceManager;

    static {
        ComponentRegistry.register(1999369452);
        ComponentRegistry.register(-1800699993);
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        // The third argument is an empty string here, so the lookup uses only the app id and the
        // pack name. An empty or null result counts as a miss.
        String path = ZCacheHelper.getCachePath(appModel.getAppId(), ZCachePackageUtils.getPackName(appModel), "");
        if (!TextUtils.isEmpty(path)) {
            RVLogger.d("ZCacheFallbackResourceManager", appModel.getAppId() + " isAvailable use zCache");
            return true;
        }
        return false;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // Downloaded and available are the same test, so a pack counts as downloaded as soon as
        // the cache returns any path.
        return isAvailable(appModel);
    }

    @Override
    public void downloadApp(AppModel appModel, boolean b, @Nullable PackageDownloadCallback packageDownloadCallback, Bundle bundle) {
        // Blocks the calling thread until the proxy's update callback runs or its wait times out.
        // The pack info passed is empty.
        Bundle zcacheBundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(ZCachePackageUtils.getPackName(appModel), "", 6);
        // A null bundle, a bundle with no error entry, or a non-zero errCode all take the failure
        // branch. A bundle with no error entry is what the proxy returns when its wait times out
        // before the callback.
        if (zcacheBundle != null && zcacheBundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error) zcacheBundle.get("error")).errCode == 0) {
            PluginResourceTracker.trackDownload(appModel, true, true, "");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d("ZCacheFallbackResourceManager", appModel.getAppId() + " downloadApp use zcache succ.");
            ZCacheHelper.recordStatus(appModel, 1);
            if (packageDownloadCallback != null) {
                // The callback receives the cache path, looked up again after the update, rather
                // than the pack name.
                packageDownloadCallback.onFinish(ZCacheHelper.getCachePath(appModel.getAppId(), ZCachePackageUtils.getPackName(appModel), ""));
            }
        } else {
            PluginResourceTracker.trackDownload(appModel, false, true, "UPDATE_PACK_RETURN_NULL");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null 降级http下载", "Package", appModel.getAppId(), null, null);
            RVLogger.d("ZCacheFallbackResourceManager", appModel.getAppId() + " downloadApp use basic sadly.");
            if (fallbackResourceManager != null) {
                // Status 2 is recorded only when the work is actually handed to the fallback
                // manager. A direct cache success records 1.
                ZCacheHelper.recordStatus(appModel, 2);
                fallbackResourceManager.downloadApp(appModel, b, packageDownloadCallback);
            }
        }
    }

    @Override
    public void downloadApp(AppModel appModel, boolean b, @Nullable PackageDownloadCallback packageDownloadCallback) {
        // Passes a null Bundle. The four-argument version never reads that parameter.
        downloadApp(appModel,b,packageDownloadCallback, null);
    }

    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback packageInstallCallback) {
        String path = ZCacheHelper.getCachePath(appModel.getAppId(), ZCachePackageUtils.getPackName(appModel), "");
        // Install needs no copying or unpacking: the cached directory itself becomes the install
        // path handed to the callback.
        if (!TextUtils.isEmpty(path)) {
            RVLogger.d("ZCacheFallbackResourceManager", appModel.getAppId() + " installApp use zcache succ.");
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            ZCacheHelper.recordStatus(appModel, 1);
            if (packageInstallCallback != null) {
                packageInstallCallback.onResult(true, path);
            }
        } else {
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d("ZCacheFallbackResourceManager", appModel.getAppId() + " installApp use basic sadly.");
            if (fallbackResourceManager != null) {
                ZCacheHelper.recordStatus(appModel, 2);
                fallbackResourceManager.installApp(appModel, packageInstallCallback);
            }
        }
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        // Returns the raw lookup result, which may be empty when nothing is cached. Unlike
        // installApp, this method never consults the fallback manager.
        String res = ZCacheHelper.getCachePath(appModel.getAppId(), ZCachePackageUtils.getPackName(appModel), "");
        RVLogger.d("ZCacheFallbackResourceManager", appModel.getAppId() + " getInstallPath use zcache. res = " + res);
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
}
