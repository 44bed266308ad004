/*
 * Resolves a mini app's plugin packages through the ZCache cache. Each method picks either the
 * plugin's new package URL or its older package URL, depending on
 * AppCheckUtils.isNewPackageEnabled for the host app. It then uses that URL as the pack name, with
 * the plugin's own app id, for the cache lookup. downloadApp refreshes the pack synchronously and
 * returns the cache path, or an empty string. downloadAppAsync runs that same call on the
 * urgent-display executor and reports the outcome through the listener.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.resource.PluginDownloadListener;

import tb.ComponentRegistry;

public class ZCachePluginResourceDelegateImpl implements PluginResourceDelegate {

    static {
        ComponentRegistry.register(-235867785);
        ComponentRegistry.register(-624006991);
    }

    @Override
    public boolean isAvailable(AppModel appModel, PluginModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }
        // The chosen URL serves as the cache pack name. An empty one means no lookup can be made,
        // so the plugin counts as unavailable.
        String packName = AppCheckUtils.isNewPackageEnabled(appModel) ? pluginModel.getNewPackageUrl() : pluginModel.getPackageUrl();
        if (TextUtils.isEmpty(packName)) {
            return false;
        }
        String cachePath = ZCacheHelper.getCachePath(pluginModel.getAppId(), packName, "");
        if (!TextUtils.isEmpty(cachePath)) {
            RVLogger.d("ZCachePluginResourceDelegateImpl", pluginModel.getAppId() + " plugin isAvailable use zcache fallback");
            return true;
        }
        return false;
    }

    @Override
    public String downloadApp(AppModel appModel, PluginModel pluginModel) {
        if (pluginModel == null) {
            return "";
        }
        String packName = AppCheckUtils.isNewPackageEnabled(appModel) ? pluginModel.getNewPackageUrl() : pluginModel.getPackageUrl();
        // Waits for the proxy's callback or its timeout. A null bundle or a missing error entry
        // leaves res empty.
        Bundle zCacheBundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(packName, "", 6);
        String res = "";
        if (zCacheBundle != null && zCacheBundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error) zCacheBundle.get("error")).errCode == 0) {
            // Success to callers means a non-empty path. If the update reports errCode 0 but this
            // lookup comes back empty, the result still reads as a failure.
            res = ZCacheHelper.getCachePath(pluginModel.getAppId(), packName, "");
            RVLogger.d("ZCachePluginResourceDelegateImpl", pluginModel.getAppId() + " downloadPlugin use zcache fallback succ.");
        }
        return res;
    }

    @Override
    public String downloadAppAsync(AppModel appModel, final PluginModel pluginModel, final PluginDownloadListener listener) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an executor thread, so the listener is called there rather than on the
                // caller's thread. Every empty result, including the one for a null pluginModel,
                // is reported as failure code 1.
                String result = ZCachePluginResourceDelegateImpl.this.downloadApp(appModel, pluginModel);
                if (TextUtils.isEmpty(result)) {
                    listener.onDownloadFailed(pluginModel, 1, "basic download failed");
                } else {
                    listener.onDownloadSuccess(pluginModel);
                }
            }
        });
        // The path is not returned synchronously, so callers must wait for the listener.
        return null;
    }

    @Override
    public String getInstallPath(AppModel appModel, PluginModel pluginModel) {
        if (pluginModel == null) {
            // Returns null, not the empty string that downloadApp uses, when there is no plugin or
            // no URL.
            return null;
        }
        String packName = AppCheckUtils.isNewPackageEnabled(appModel) ? pluginModel.getNewPackageUrl() : pluginModel.getPackageUrl();
        if (TextUtils.isEmpty(packName)) {
            return null;
        }
        return ZCacheHelper.getCachePath(pluginModel.getAppId(), packName, "");
    }
}
