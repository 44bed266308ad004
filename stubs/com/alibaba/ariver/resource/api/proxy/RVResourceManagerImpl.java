// Stand-in for the mini app engine's resource manager: an app's package is the ZCache package that its info's extend
// infos name ("zcache", ZCachePackageUtils), fetched through the kit's ZCache proxy (IZCacheProxy); a version counts as
// installed once its package was fetched in this process. An info that names no package, or a package that the cache
// does not get, fails the download, as the engine's does for a package that its server does not hold.
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.taobao.zcachecorewrapper.model.Error;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RVResourceManagerImpl implements RVResourceManager {
    private final Set<String> installed = ConcurrentHashMap.newKeySet();

    private static String key(AppModel appModel) {
        return appModel.getAppId() + "@" + appModel.getAppVersion();
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        return appModel != null && installed.contains(key(appModel));
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isHighPriority, DownloadInstallCallback callback) {
        Map<String, JSONObject> packages = ZCachePackageUtils.getAppPackageMap(appModel);
        if (packages.isEmpty()) {
            callback.onResult(false, "no package for " + appModel.getAppId());
            return;
        }
        String name = packages.keySet().iterator().next();
        Bundle answer = RVProxy.get(IZCacheProxy.class).updatePackRemote(name, packages.get(name).toJSONString(), 6);
        Error error = answer == null ? null : (Error) answer.getSerializable("error");
        if (error != null && error.errCode == 0) {
            installed.add(key(appModel));
            callback.onResult(true, null);
        } else {
            callback.onResult(false, error == null ? "package download timed out" : error.errMsg);
        }
    }
}
