/*
 * Before a miniapp loads, makes sure the global package pool holds the framework package this
 * launch asks for, then publishes that package's app model on TriverInitChecker. A bundle flag
 * picks between the Appx2Package kept under "68687209" and the AppxPackage kept under "66666692".
 * Both branches follow the same steps. If the package is absent or of the wrong type, a new one is
 * created and pooled. Otherwise the package is rebuilt when its model's version differs from the
 * app info manager's and at most one app record exists.
 */
package com.alibaba.triver.miniapp.appx;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.TriverInitChecker;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.resource.Appx2Package;
import com.alibaba.triver.utils.CommonUtils;

import tb.AppxPackage;
import tb.ComponentRegistry;

public class AppxLoadExtension implements AppLoadInterceptorPoint {
    static {
        ComponentRegistry.register(281764517);
        ComponentRegistry.register(-1044739745);
    }

    @Override
    public void intercept(String appId, Bundle bundle, Bundle startParams, final AppLoadResult appLoadResult) {
        // Other engine types return here without touching the pool or currentAppModel.
        if (EngineType.getEngineType(startParams) != EngineType.MINIAPP){
            return;
        }

        // A null bundle yields null here, and equalsIgnoreCase(null) is false, so a missing bundle
        // or missing key falls to the classic Appx branch; "yes" in any letter case selects Appx2.
        if ("YES".equalsIgnoreCase(bundle != null ? bundle.getString("appxRouteFramework", "NO") : null)){
            ResourcePackage appxPackage = GlobalPackagePool.getInstance().getPackage("68687209");
            // instanceof is false for null, so an absent entry and an entry of another type are
            // both replaced by a fresh package that is set up and added to the pool.
            if (!(appxPackage instanceof Appx2Package)) {
                ResourceContext appxResourceContext = new ResourceContext();
                appxPackage = new Appx2Package(appxResourceContext);
                appxPackage.setup(true);
                GlobalPackagePool.getInstance().add(appxPackage);
            } else {
                // The manager's model for the same id is compared against the model the pooled
                // package holds.
                AppModel appx2AppModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery("68687209"));
                if (appx2AppModel != null) {
                    AppModel oldAppModel = ((Appx2Package)appxPackage).getAppModel();
                    // A pooled package with no model, or with an equal version, is kept as is;
                    // TextUtils.equals treats two null versions as equal.
                    if (oldAppModel != null && !TextUtils.equals(oldAppModel.getAppVersion(), appx2AppModel.getAppVersion())) {
                        if (RVMain.getAppRecords() != null) {
                            int count = RVMain.getAppRecords().getRecordCount();
                            // Rebuilds only when zero or one app record exists; with a count of 2,
                            // for example, the differing package stays pooled and serves this
                            // launch.
                            if (count <= 1) {
                                ResourceContext appxResourceContext = new ResourceContext();
                                appxPackage = new Appx2Package(appxResourceContext);
                                appxPackage.setup(true);
                                GlobalPackagePool.getInstance().add(appxPackage);
                            }
                        }
                    }
                }
            }
            // The toast is posted to the UI executor because a Toast has to be shown from the main
            // thread; it reports that the Appx2 framework package was mounted.
            if (CommonUtils.isToastEnabled()) {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "成功挂载Appx2.0框架包", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            try {
                // The cast holds because every path above leaves an Appx2Package here. Exceptions
                // from getAppModel are logged and do not stop the load, and a null model leaves
                // currentAppModel unchanged.
                AppModel appxAppModel = ((Appx2Package)appxPackage).getAppModel();
                if (appxAppModel != null){
                    TriverInitChecker.currentAppModel = appxAppModel;
                    RVLogger.d("CurrentAppx", "current Appx2 version is " + appxAppModel.getAppVersion());
                }
            } catch (Exception ex) {
                RVLogger.e("AppxLoadExtension", "getAppx2Version error", ex);
            }
        }else{
            ResourcePackage appxPackage = GlobalPackagePool.getInstance().getPackage("66666692");
            // Same pattern as the Appx2 branch, except that the new AppxPackage is added to the
            // pool without a setup(true) call.
            if (!(appxPackage instanceof AppxPackage)) {
                ResourceContext appxResourceContext = new ResourceContext();
                appxPackage = new AppxPackage(appxResourceContext);
                GlobalPackagePool.getInstance().add(appxPackage);
            } else {
                AppModel appxAppModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery("66666692"));
                if (appxAppModel != null) {
                    AppModel oldAppModel = ((AppxPackage)appxPackage).getAppModel();
                    if (oldAppModel != null && !TextUtils.equals(oldAppModel.getAppVersion(), appxAppModel.getAppVersion())) {
                        if (RVMain.getAppRecords() != null) {
                            int count = RVMain.getAppRecords().getRecordCount();
                            if (count <= 1) {
                                ResourceContext appxResourceContext = new ResourceContext();
                                appxPackage = new AppxPackage(appxResourceContext);
                                GlobalPackagePool.getInstance().add(appxPackage);
                            }
                        }
                    }
                }
            }
            try {
                // currentAppModel is overwritten by whichever branch ran last, so it reflects the
                // framework chosen by the latest miniapp launch.
                AppModel appxAppModel = ((AppxPackage)appxPackage).getAppModel();
                if (appxAppModel != null) {
                    TriverInitChecker.currentAppModel = appxAppModel;
                    RVLogger.d("CurrentAppx", "current Appx version is " + appxAppModel.getAppVersion());
                }
            } catch (Exception ex) {
                RVLogger.e("AppxLoadExtension", "getAppxVersion error", ex);
            }
        }


    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
