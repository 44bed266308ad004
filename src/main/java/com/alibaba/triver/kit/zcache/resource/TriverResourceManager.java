/*
 * Routes app availability checks, downloads, installs and install paths to one of three
 * RVResourceManager instances, chosen by the resource type that ZCacheHelper keeps for the
 * AppModel. Before each choice, an app with no ZCache package map, or with ZCache closed for its
 * app id, has its type set to 1. setZcacheProxy swaps in the primary and ZCache managers and
 * chains their fallbacks from primary to ZCache to basic. Until setZcacheProxy is called, all
 * three fields are separate BasicResourceManager instances.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.alibaba.triver.resource.BasicResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import tb.ComponentRegistry;

public class TriverResourceManager implements RVResourceManager {
    static {
        ComponentRegistry.register(-2060140994);
        ComponentRegistry.register(-1754752633);
    }

    /**
     * Type 0 selects primaryManager, type 1 zcacheManager and type 2 basicManager. For any other
     * type, isAvailable returns false, downloadApp and installApp do nothing, and getInstallPath
     * returns an empty string.
     */
    private RVResourceManager primaryManager = new BasicResourceManager();
    private RVResourceManager zcacheManager = new BasicResourceManager();
    private RVResourceManager basicManager = new BasicResourceManager();

    /**
     * Both arguments must be non-null, because each one has its fallback set here. basicManager
     * stays the last link in the chain.
     */
    public void setZcacheProxy(RVResourceExtManager originResourceManager, RVResourceExtManager zcacheResourceManager) {
        RVLogger.d("AriverInt:TriverResourceManager", "setZcacheProxy is called");
        this.primaryManager = originResourceManager;
        this.zcacheManager = zcacheResourceManager;
        originResourceManager.setZcacheFallbackResourceManager(zcacheResourceManager);
        zcacheResourceManager.setZcacheFallbackResourceManager(basicManager);
    }

    @Override
    public boolean isAvailable(AppModel app) {
        String logTag = RVLogger.makeLogTag("TriverRes");
        if (app == null) {
            RVLogger.e(logTag, "isAvailable but appmodel is null");
            return false;
        }
        HashMap<String, JSONObject> zcacheMap = ZCachePackageUtils.getAppPackageMap(app);
        // The type is set to 1 before it is read, so an app with an empty package map ends up in
        // zcacheManager. The new type stays on the app, and later calls see it.
        if (zcacheMap == null || zcacheMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(app.getAppId())) {
            ZCacheHelper.setResourceType(app, 1);
        }
        int type = ZCacheHelper.getResourceType(app);
        switch (type) {
            case 0:
                return primaryManager.isAvailable(app);
            case 1:
                return zcacheManager.isAvailable(app);
            case 2:
                return basicManager.isAvailable(app);
            default:
                return false;
        }
    }

    @Override
    public boolean isDownloaded(AppModel app) {
        // Being downloaded is treated as the same thing as being available, including the type
        // change that isAvailable makes.
        return isAvailable(app);
    }

    @Override
    public void downloadApp(AppModel app, boolean b, @Nullable PackageDownloadCallback callback) {
        downloadApp(app, b, callback, null);
    }

    @Override
    public void downloadApp(AppModel app, boolean sync, @Nullable PackageDownloadCallback callback, Bundle ext) {
        String logTag = RVLogger.makeLogTag("TriverRes");
        if (app == null || app.getAppInfoModel() == null) {
            if (callback != null)
                callback.onFailed("", 0, "");
            RVLogger.e(logTag, "downloadApp but appmodel is null");
            return;
        }
        HashMap<String, JSONObject> zcacheMap = ZCachePackageUtils.getAppPackageMap(app);
        if (zcacheMap == null || zcacheMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(app.getAppId())) {
            ZCacheHelper.setResourceType(app, 1);
        }
        int type = ZCacheHelper.getResourceType(app);
        switch (type) {
            case 0:
                // ext is not passed on; every branch calls the three-argument downloadApp of the
                // chosen manager.
                primaryManager.downloadApp(app, sync, callback);
                break;
            case 1:
                zcacheManager.downloadApp(app, sync, callback);
                break;
            case 2:
                RVLogger.d(logTag, "downloadApp use basic");
                basicManager.downloadApp(app, sync, callback);
                break;
            default:
        }
    }

    @Override
    public void installApp(AppModel app, @Nullable PackageInstallCallback callback) {
        String logTag = RVLogger.makeLogTag("TriverRes");

        if (app == null || app.getAppInfoModel() == null) {
            if (callback != null)
                callback.onResult(false, "");
            RVLogger.e(logTag, "installApp but appmodel is null");
            return;
        }
        RVProxy.get(RVMonitor.class).flowLog("START_INSTALL_APP", "", "Package", app.getAppId(), null, null);
        HashMap<String, JSONObject> zcacheMap = ZCachePackageUtils.getAppPackageMap(app);
        if (zcacheMap == null || zcacheMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(app.getAppId())) {
            ZCacheHelper.setResourceType(app, 1);
        }
        int type = ZCacheHelper.getResourceType(app);
        switch (type) {
            case 0:
                primaryManager.installApp(app, callback);
                break;
            case 1:
                zcacheManager.installApp(app, callback);
                break;
            case 2:
                // For type 2, an app that is already available answers at once with a path under
                // the ZCache root directory, built from its app directory name, without calling
                // basicManager. A null callback means nothing is reported in that case.
                if (isAvailable(app)) {
                    if (callback != null) {
                        RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use http", "Package", app.getAppId(), null, null);
                        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        callback.onResult(true, new File(ZCachePackageUtils.getZCacheRootDir(context), ZCachePackageUtils.toFileName(ZCachePackageUtils.getAppDirName(app))).getAbsolutePath());
                    }
                    break;
                }
                RVLogger.d(logTag, "installApp use basic");
                basicManager.installApp(app, callback);
                break;
            default:
        }
    }

    @Override
    public void deleteDownloadPackage(AppModel app) {
        if (app == null)
            return;
        HashMap<String, JSONObject> zcacheMap = ZCachePackageUtils.getAppPackageMap(app);
        String logTag = RVLogger.makeLogTag("TriverRes");
        // Only apps without a package map delete their package through basicManager. The plugin
        // directories below are deleted whether or not a map exists.
        if (zcacheMap == null || zcacheMap.size() == 0)
            basicManager.deleteDownloadPackage(app);
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // plugins
        if (app.getAppInfoModel() != null && app.getAppInfoModel().getPlugins() != null) {
            List<PluginModel> pluginModels = app.getAppInfoModel().getPlugins();
            for (int i = 0; i < pluginModels.size(); i++) {
                // Each plugin's folder is named by its app id inside the plugin directory.
                File f = new File(ZCachePackageUtils.getPluginDirectory(context), pluginModels.get(i).getAppId());
                FileUtils.delete(f);
                RVLogger.d(logTag, "deleteDownloadPackage plugin :" + pluginModels.get(i).getAppId());
            }
        }
    }

    @Override
    public void deleteInstallStatus(String type) {

    }

    @Override
    @Nullable
    public String getInstalledAppVersion(String appId) {
        return null;
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        String result = "";
        // A null or unavailable app gives null. An available app with an unknown type gives the
        // empty string instead.
        if (appModel != null && isAvailable(appModel)) {
            HashMap<String, JSONObject> zcacheMap = ZCachePackageUtils.getAppPackageMap(appModel);
            // isAvailable has already applied this type-1 rule, so running it again leaves the
            // type unchanged.
            if (zcacheMap == null || zcacheMap.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                ZCacheHelper.setResourceType(appModel, 1);
            }
            int type = ZCacheHelper.getResourceType(appModel);
            switch (type) {
                case 0:
                    result = primaryManager.getInstallPath(appModel);
                    break;
                case 1:
                    result = zcacheManager.getInstallPath(appModel);
                    break;
                case 2:
                    result = basicManager.getInstallPath(appModel);
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "getInstallPath use basic, res=" + result);
                    break;
                default:
            }
            return result;
        }
        return null;
    }
}
