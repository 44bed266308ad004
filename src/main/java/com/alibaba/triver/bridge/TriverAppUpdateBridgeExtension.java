/*
 * Exposes two bridge actions to a running mini app: registerUpdateManager starts a check for a
 * newer package, and applyUpdate hands the switch-over to the host. The check reads the host's
 * launch extras. Unless they ask for async loading, it consults the stored app record and the
 * update-time rule, and stops early when no update is due. Otherwise it queries online app info
 * through an updater and passes the outcome to reportUpdateResult. That method sends a
 * checkForUpdate event and, when the returned package is not yet available locally, downloads it
 * and follows up with updateReady or updateFailed.
 */
package com.alibaba.triver.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.kit.api.utils.DensityUtils;

import java.util.List;

import tb.AppUpdateHost;
import tb.ComponentRegistry;
import tb.UpdateTimeChecker;

public class TriverAppUpdateBridgeExtension implements BridgeExtension {

    static {
        ComponentRegistry.register(524150164);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse registerUpdateManager(@BindingNode(App.class)App app,
                                                @BindingRequest JSONObject params) {
        // Without an App or a non-empty app id there is nothing to update, so the call is refused
        // before any host wrapper is built.
        if(app == null || TextUtils.isEmpty(app.getAppId())) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        AppUpdateHost appUpdateHost = new TriverAppHolder(app);
        // The check is also refused when the host says updates are disabled or it is already
        // syncing.
        if (appUpdateHost.isUpdateDisabled() || appUpdateHost.isSyncing()) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        // SUCCESS only means the check was started; its outcome reaches the page later as events
        // sent through the host, not in this response.
        asyncUpdateApp(appUpdateHost);
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse applyUpdate(@BindingNode(App.class)App app) {
        if(app == null || TextUtils.isEmpty(app.getAppId())) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        AppUpdateHost appUpdateHost = new TriverAppHolder(app);
        // Unlike registerUpdateManager, there is no disabled or syncing check here; applying is
        // left entirely to the host.
        appUpdateHost.apply();
        return BridgeResponse.SUCCESS;
    }


    /**
     * Decides whether an online query is needed and, if so, starts it. Each early return reports
     * hasUpdate false, so the page still gets a checkForUpdate event.
     */
    private void asyncUpdateApp(final AppUpdateHost appUpdateHost) {
        try {
            final Bundle extras = appUpdateHost.getExtras();
            final String appId = appUpdateHost.getAppId();
            // Missing or empty extras give no launch context to work from, so the result is
            // reported as no update.
            if (extras == null || DensityUtils.isEmpty(extras)) {
                reportUpdateResult(false, null, appUpdateHost);
                return;
            }
            boolean real_update_pending = false;
            String strategy = extras.getString("mainRequestStrategy");
            // the local record is only consulted when no async load was requested
            if (!AppInfoStrategy.ASYNC_LOAD.getName().equals(strategy)) {
                AppInfoDao appInfoDao = AppInfoStorage.getInstance().get(appId, "*");
                if (appInfoDao != null) {
                    // The stored record for version "*" supplies the app info and the time of its
                    // last request, from which UpdateTimeChecker decides whether a fresh query is
                    // due; with no stored record the flag stays false.
                    real_update_pending = UpdateTimeChecker.shouldUpdate(appInfoDao.appInfo, null, appInfoDao.lastRequestTimeStamp);
                }
            }
            // The query runs in two cases: the strategy is async load, or the stored record says
            // an update is due. For example, with no strategy and shouldUpdate returning false,
            // the method reports no update and stops.
            if (!AppInfoStrategy.ASYNC_LOAD.getName().equals(strategy) && !real_update_pending) {
                reportUpdateResult(false, null, appUpdateHost);
                return;
            }
            UpdateAppParam updateAppParam = new UpdateAppParam(appId, "*");
            updateAppParam.setForce(true);
            updateAppParam.setUpdateMode(UpdateMode.ASYNC);
            updateAppParam.setQueryScene(AppInfoScene.ONLINE);
            updateAppParam.setExtras(extras);
            // The request scene is written into the extras before the factory receives them.
            extras.putString("request_scene", "asyncload");
            IAppUpdater appUpdater = AppUpdaterFactory.createUpdater(appId, extras);
            // If the factory returns no updater, nothing is reported at all.
            if (appUpdater != null) {
                appUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
                    @Override
                    public void onSuccess(List<AppModel> appModels) {
                        if (appModels != null) {
                            AppModel currentAppModel = null;
                            // Several models may come back; only the first whose app id matches
                            // this app counts.
                            for (AppModel appModel: appModels) {
                                if (TextUtils.equals(appId, appModel.getAppId())) {
                                    currentAppModel = appModel;
                                    break;
                                }
                            }
                            if (currentAppModel != null) {
                                RVLogger.d("AriverTriver:TriverAppUpdateBridgeExtension", appId + " async update success!");
                                // Records in the extras bundle that the async load has now been
                                // done.
                                extras.putString("mainRequestStrategy", AppInfoStrategy.ALREADY_ASYNC_LOAD.getName());
                                reportUpdateResult(true, currentAppModel, appUpdateHost);
                            } else {
                                RVLogger.e("AriverTriver:TriverAppUpdateBridgeExtension", appId + " async update error!");
                                reportUpdateResult(false, null, appUpdateHost);
                            }
                        } else {
                            reportUpdateResult(false, null, appUpdateHost);
                        }
                    }

                    @Override
                    public void onError(UpdateAppException e) {
                        RVLogger.e("AriverTriver:AppInfoCenter", appId + " async update error!", e);
                        reportUpdateResult(false, null, appUpdateHost);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are only logged, so no event is sent on this path.
            RVLogger.e("AriverTriver async update error!", e);
        }
    }

    /**
     * A successful query means an update only when the returned package is not available locally.
     * In that case hasUpdate true is sent first, then one of updateReady or updateFailed once
     * download and install finish. In every other case a single hasUpdate false is sent.
     */
    private void reportUpdateResult(final boolean updateSucess, final AppModel appModel, final AppUpdateHost appUpdateHost) {
        JSONObject jsonObject = new JSONObject();
        if (updateSucess) {
            RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
            if (!resourceManager.isAvailable(appModel)) {
                jsonObject.put("hasUpdate", true);
                appUpdateHost.sendEvent("checkForUpdate", jsonObject);
                // The install callback turns the download-and-install result into the page's
                // second event, carrying a success flag.
                DownloadInstallCallback downloadInstallCallback = new DownloadInstallCallback(appModel, true, true, new PackageInstallCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        JSONObject result = new JSONObject();
                        if (success) {
                            result.put("success", true);
                            appUpdateHost.sendEvent("updateReady", result);
                        } else {
                            result.put("success", false);
                            appUpdateHost.sendEvent("updateFailed", result);
                        }
                    }
                });
                resourceManager.downloadApp(appModel, true, downloadInstallCallback);
            } else {
                jsonObject.put("hasUpdate", false);
                appUpdateHost.sendEvent("checkForUpdate", jsonObject);
            }
        } else {
            jsonObject.put("hasUpdate", false);
            appUpdateHost.sendEvent("checkForUpdate", jsonObject);
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
