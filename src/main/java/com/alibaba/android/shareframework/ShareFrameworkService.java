/*
 * Keeps share plugins by key and runs a share through one of them. It looks up the plugin, runs
 * the plugin's optional prepare step, then starts the share, telling the callback at each stage.
 * Every failure path calls onShareFail with a code and returns false. Finishing is left to the
 * plugin.
 */
package com.alibaba.android.shareframework;

import android.content.Context;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分享框架：按插件key注册插件，分享时交给对应插件
 */
public class ShareFrameworkService implements IQueryShareEntryService {

    /**
     * Failure codes for onShareFail: no plugin has the key, prepare did not return PREPARE_OK, or
     * the plugin's share returned false.
     */
    public static final int ERROR_NO_PLUGIN = -1;
    public static final int ERROR_PREPARE = -2;
    public static final int ERROR_SHARE = -3;

    /**
     * A LinkedHashMap keeps the plugins in registration order.
     */
    private final Map<String, ISharePlugin> mPlugins = new LinkedHashMap<String, ISharePlugin>();

    public void registerSharePlugin(ISharePlugin plugin) {
        SharePluginInfo info = plugin.getSharePluginInfo(this);
        // A plugin whose key is already registered replaces the earlier one.
        mPlugins.put(info.mPluginKey, plugin);
    }

    /**
     * 结束由插件回调onShareFinish
     * @return 插件是否发起了分享
     */
    public boolean share(String pluginKey, ShareInfo shareInfo, Context context, IShareCallback callback) {
        ISharePlugin plugin = mPlugins.get(pluginKey);
        if (plugin == null) {
            callback.onShareFail(ERROR_NO_PLUGIN);
            return false;
        }
        // onSharePrepare fires only when the plugin asks for preparation; otherwise the callback
        // goes straight to onShareStart.
        if (plugin.needPrepare(shareInfo, context)) {
            callback.onSharePrepare();
            if (plugin.prepare(shareInfo, context) != ISharePlugin.PREPARE_OK) {
                callback.onShareFail(ERROR_PREPARE);
                return false;
            }
        }
        callback.onShareStart();
        // onShareStart has already fired when this fails, so a callback can see start followed by
        // fail.
        if (!plugin.share(shareInfo, context, callback)) {
            callback.onShareFail(ERROR_SHARE);
            return false;
        }
        return true;
    }
}
