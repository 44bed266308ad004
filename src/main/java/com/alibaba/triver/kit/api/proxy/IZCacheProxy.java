package com.alibaba.triver.kit.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

/**
 * The mini apps' packages in ZCache, the host's package cache: the kit's {@code ipc.ZCacheProxy}, which hands the
 * calls to the extensions of the two points below (the kit's {@code ZCacheProxyImpl} on the ZCache SDK).
 */
@DefaultImpl("com.alibaba.triver.kit.zcache.ipc.ZCacheProxy")
public interface IZCacheProxy extends Proxiable {
    String getMiniAppFilePathRemote(String packName, String packInfo);

    /** Updates a package and waits for it: the bundle holds "packName" and the SDK's "error" (errCode 0 on success). */
    Bundle updatePackRemote(String packName, String packInfo, int updatePackType);

    void updatePackRemoteDiscOnly(AppModel app);

    void updatePackRemoteDiscOnly(AppModel app, PluginModel plugin);

    void removeAZCacheRemote(String packName);

    String getMiniAppFilePath(String packName, String packInfo);

    void syncSubProcessConfig();

    void setConfig(boolean zCacheOpen, String zCacheDisableAppId);

    boolean isZCacheOpenByAppKey(String appKey);

    /** The ZCache calls served in the app's own process. */
    interface ZCachePoint extends Extension {
        String getMiniAppFilePath(String packName, String packInfo);

        void syncSubProcessConfig();
    }

    /** The ZCache calls served where the SDK runs. */
    interface ZCachePointRemote extends Extension {
        String getMiniAppFilePathRemote(String packName, String packInfo);

        Bundle updatePackRemote(String packName, String packInfo, int updatePackType);

        void removeAZCacheRemote(String packName);
    }
}
