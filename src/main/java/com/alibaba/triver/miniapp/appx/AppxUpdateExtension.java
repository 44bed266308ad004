/*
 * When a miniapp instance is destroyed, the main process asks the app updater for a forced
 * synchronous refresh of the Appx framework packages. Each of the two ids whose AppInfoCenter
 * strategy is not NONE joins one batched request. The callback logs each returned model and passes
 * it to the ZCache proxy, if one is registered, to update its on-disk copy. Nothing happens while
 * AppxGuard reports disabled.
 */
package com.alibaba.triver.miniapp.appx;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.point.OnAppDestroyPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.AppxGuard;
import tb.ComponentRegistry;

public class AppxUpdateExtension implements OnAppDestroyPoint {
    static {
        ComponentRegistry.register(-1577114846);
        ComponentRegistry.register(-548106717);
    }

    @Override
    public void onReceiveInMainProcess(Bundle accountInfo, Bundle appStartParams) {
        // Only MINIAPP launches trigger the refresh; other engine types are ignored.
        if (EngineType.getEngineType(appStartParams) == EngineType.MINIAPP) {
            updateAppx(accountInfo);
        }
    }

    private void updateAppx(Bundle accountInfo) {
        if (!AppxGuard.isDisabled()) {
            // Strategies are looked up with the wildcard version "*"; the logged names only help
            // diagnosis.
            AppInfoStrategy appxInfoStrategy = AppInfoCenter.getStrategy("66666692","*");
            if (appxInfoStrategy != null){
                RVLogger.d("AriverTriver:appInfoCenter","appxInfoStrategy:"+appxInfoStrategy.getName());
            }
            AppInfoStrategy appx2InfoStrategy = AppInfoCenter.getStrategy("68687209","*");
            if (appx2InfoStrategy != null){
                RVLogger.d("AriverTriver:appInfoCenter","appx2InfoStrategy:"+appx2InfoStrategy.getName());
            }
            List<String> appxList = new ArrayList<>();
            // The comparison is by identity with NONE, so a null strategy still puts the id into
            // the request.
            if (appxInfoStrategy != AppInfoStrategy.NONE){
                appxList.add("66666692");
            }
            if(appx2InfoStrategy != AppInfoStrategy.NONE){
                appxList.add("68687209");
            }
            //如果两个appx的strategy都是none，那么不需要更新
            if (appxList.size() > 0) {
                // The first listed id becomes the param's primary app, while the request map below
                // carries every listed id with version "*"; for example, if only the Appx2
                // strategy is NONE, the map is {"66666692":"*"}.
                UpdateAppParam updateAppParam = new UpdateAppParam(appxList.get(0), "*");
                Map<String,String> requestAppMap = new HashMap<>();
                for (String appx:appxList){
                    requestAppMap.put(appx,"*");
                }
                updateAppParam.setRequestApps(requestAppMap);
                updateAppParam.setForce(true);
                // A non-null accountInfo is used directly, so the caller's own bundle gains the
                // request_scene entry.
                Bundle extras = accountInfo == null ? new Bundle() : accountInfo;
                extras.putString("request_scene", "asyncload");
                updateAppParam.setExtras(extras);
                updateAppParam.setUpdateMode(UpdateMode.SYNC_FORCE);
                // The updater is always looked up for "66666692", even when the list holds only
                // "68687209"; a null updater ends the refresh after logging.
                IAppUpdater updater = AppUpdaterFactory.createUpdater("66666692", accountInfo);
                if (updater == null) {
                    RVLogger.e("AriverRes:ResourceUtils", "cannot find app updater for 66666692!!!");
                    return;
                }
                updater.updateApp(updateAppParam, new UpdateAppCallback() {
                    @Override
                    public void onSuccess(List<AppModel> appList) {
                        // A null list is ignored; null entries are logged as errors and skipped,
                        // so one bad entry does not stop the rest.
                        if (appList != null) {
                            for (AppModel appModel : appList){
                                if(appModel != null){
                                    RVLogger.d("AriverTriver:appInfoCenter", appModel.getAppId() + " appx async update success!");
                                    // The proxy lookup can return null, hence the check before
                                    // updating the disc copy.
                                    IZCacheProxy iZCacheProxy = RVProxy.get(IZCacheProxy.class, true);
                                    if (iZCacheProxy != null) {
                                        iZCacheProxy.updatePackRemoteDiscOnly(appModel);
                                    }
                                } else {
                                    RVLogger.e("AriverTriver:appInfoCenter", "appx async update error!");
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(UpdateAppException e) {
                        RVLogger.e("AriverTriver:appInfoCenter","appx async update error!");
                    }
                });
            }
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
