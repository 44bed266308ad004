/*
 * Implements IZCacheProxy in two ways: most calls are forwarded to a ZCachePoint or
 * ZCachePointRemote extension point, while the two disc-only updates call ZCacheManager directly.
 * Each forwarding method builds a new extension point with ExtensionPoint.as(...).create() and
 * returns its result unchanged. The disc-only updates log any Throwable instead of throwing, and
 * report their outcome only through a debug log. An instance flag and a comma-separated id filter,
 * both replaced by setConfig, decide what isZCacheOpenByAppKey answers.
 */
package com.alibaba.triver.kit.zcache.ipc;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.taobao.zcache.ZCacheManager;
import com.taobao.zcachecorewrapper.IZCacheCore;
import com.taobao.zcachecorewrapper.model.Error;

import java.util.HashMap;

import tb.ComponentRegistry;

public class ZCacheProxy implements IZCacheProxy {
    static {
        ComponentRegistry.register(386798203);
        ComponentRegistry.register(972144866);
    }

    @Override
    public String getMiniAppFilePathRemote(String appId, String version) {
        // A new extension point object is created on every call, so no state carries over between
        // calls.
        IZCacheProxy.ZCachePointRemote point = ExtensionPoint.as(IZCacheProxy.ZCachePointRemote.class).create();
        return point.getMiniAppFilePathRemote(appId, version);
    }

    @Override
    public Bundle updatePackRemote(String zcacheName, String zcacheVersion, int remoteStrategy) {
        IZCacheProxy.ZCachePointRemote point = ExtensionPoint.as(IZCacheProxy.ZCachePointRemote.class).create();
        return point.updatePackRemote(zcacheName, zcacheVersion, remoteStrategy);
    }

    @Override
    public void updatePackRemoteDiscOnly(AppModel app) {
        // A null app returns at once, with no update started and nothing logged.
        if(app==null)
            return;
        try{
            HashMap<String, JSONObject> map = ZCachePackageUtils.getAppPackageMap(app);
            if(map!=null && map.size()>0){
                // Only the first key of the package map is updated. If the map holds several
                // entries, HashMap iteration order decides which one is used.
                String zcacheName = map.keySet().iterator().next();
                // The same strategy value 6 is passed by ZCacheUpdateTask through
                // updatePackRemote.
                ZCacheManager.getInstance().updatePack(zcacheName, map.get(zcacheName).toJSONString(), 6, new IZCacheCore.UpdateCallback() {
                    @Override
                    public void finish(String name, Error error) {
                        // The callback only logs the name and error, so the caller learns nothing
                        // about the result.
                        RVLogger.d("ZCacheProxy", name + " , " + error);
                    }
                });
            }
        }catch (Throwable t){
            // Failures from building the map or from the manager call end here and are only
            // logged.
            RVLogger.e("ZCacheProxy", t);
        }

    }

    @Override
    public void updatePackRemoteDiscOnly(AppModel app, PluginModel plugin){
        // Only a null plugin is rejected here; a null app is passed on to getPluginInfo as it is.
        if(plugin==null)
            return;
        try{
            ZCachePackageUtils.ZCacheInfo info = ZCachePackageUtils.getPluginInfo(app, plugin);
            // Null info means the plugin has no ZCache package, and nothing is updated.
            if(info != null)
                ZCacheManager.getInstance().updatePack(info.name, info.data.toString(), 6, new IZCacheCore.UpdateCallback() {
                    @Override
                    public void finish(String name, Error error) {
                        RVLogger.d("ZCacheProxy", name + " , " + error);
                    }
                });
        }catch (Throwable t){
            RVLogger.e("ZCacheProxy", t);
        }

    }

    @Override
    public void removeAZCacheRemote(String zcacheName) {
        IZCacheProxy.ZCachePointRemote point = ExtensionPoint.as(IZCacheProxy.ZCachePointRemote.class).create();
        point.removeAZCacheRemote(zcacheName);
    }

    @Override
    public String getMiniAppFilePath(String zcacheName, String zcacheVersion) {
        IZCacheProxy.ZCachePoint point = ExtensionPoint.as(IZCacheProxy.ZCachePoint.class).create();
        return point.getMiniAppFilePath(zcacheName, zcacheVersion);
    }

    @Override
    public void syncSubProcessConfig() {
        IZCacheProxy.ZCachePoint point = ExtensionPoint.as(IZCacheProxy.ZCachePoint.class).create();
        point.syncSubProcessConfig();
    }

    @Override
    public void setConfig(boolean zCacheOpen, String zCacheDisableAppId) {
        // Both settings are replaced together. A null or empty id string disables no app key.
        this.zcacheEnabled = zCacheOpen;
        this.appKeyFilter = zCacheDisableAppId;
    }

    /**
     * The instance starts open with no filter until setConfig is called.
     */
    private boolean zcacheEnabled = true;
    private String appKeyFilter;

    @Override
    public boolean isZCacheOpenByAppKey(String appKey) {
        // The global switch takes precedence over the filter: when it is off, every key is closed.
        if (!zcacheEnabled) {
            return false;
        }
        // An empty key or an empty filter counts as open. For example, key "" with filter "1001"
        // returns true.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appKeyFilter)) {
            return true;
        }
        // Each comma-separated id in the filter is compared with the whole key. With the filter
        // "1001,1002", the key "100" is not found and stays open.
        for (String disabledId : appKeyFilter.split(",")) {
            // Only the filter entries are trimmed, not the key. The filter "1001, 1002" closes key
            // "1002", but key " 1002" stays open.
            if (appKey.equals(disabledId.trim())) {
                return false;
            }
        }
        return true;
    }
}
