/*
 * Singleton that gathers install attribution from Facebook deferred app link data and sends it
 * through UgaAttr. Init, reached through AbstractLifeCycle.init, sets up UgaAttr with the config
 * and starts the deferred fetch. When the fetch completes, the handler registered by
 * DeferredAppLinkData receives the data first. Only then is the data flattened into JSON and sent.
 * If no handler is registered by the time the fetch completes, the result is neither passed on nor
 * uploaded.
 */
package com.alibaba.intl.usergrowth.uga;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.intl.usergrowth.uga.attr.UgaAttr;
import com.alibaba.intl.usergrowth.uga.attr.UgaAttrCallback;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.facebook.applinks.AppLinkData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载渠道归因收集
 */
public class UgaClient extends AbstractLifeCycle {
    private static final UgaClient mClient = new UgaClient();
    private String version;
    private UgaAttr ugaAttr;
    /**
     * A null handler means fetched link data is dropped.
     */
    private AppLinkData.CompletionHandler handler;


    public static UgaClient getIntance() {
        return mClient;
    }

    private UgaClient() {
    }

    @Override
    protected void doInit(UgaConfig dolphinConfig) {
        this.getUgaAttr().init(dolphinConfig);
        LoggerFactory.getLogger().error("init");
        AppLinkData.fetchDeferredAppLinkData(dolphinConfig.getContext(), new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                LoggerFactory.getLogger().error("entrance");
                // The handler is read when the fetch completes, not at init, so a handler set
                // after init but before completion still counts.
                if (handler != null) {
                    handler.onDeferredAppLinkDataFetched(appLinkData);
                    sendData(appLinkData);
                }
            }
        });
    }


    /**
     * Lazily creates the UgaAttr; synchronized so concurrent first calls share one instance.
     */
    public synchronized UgaAttr getUgaAttr() {
        if (ugaAttr == null) {
            ugaAttr = new UgaAttr();
        }
        return ugaAttr;
    }

    /**
     * 注册回调
     */
    public void setUgaAttrCallback(UgaAttrCallback ugaAttrCallback) {
        this.getUgaAttr().setUgaAttrCallback(ugaAttrCallback);
    }

    /**
     * 上传数据
     */

    public void sendData(AppLinkData appLinkData) {
        HashMap<String, String> args = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        // Null link data sends nothing.
        if (appLinkData != null) {
            try {
                Bundle bundle = appLinkData.getArgumentBundle();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // Values are stored as their toString form; a null value goes to
                        // JSONObject.put as null, which removes that key.
                        jsonObject.put(key, bundle.get(key) == null ? null : bundle.get(key).toString());
                    }
                }

                Bundle refererDdata = appLinkData.getRefererData();
                if (refererDdata != null) {
                    // Referer entries are written after the argument entries, so on a shared key
                    // the referer value wins.
                    for (String key : refererDdata.keySet()) {
                        jsonObject.put(key, refererDdata.get(key) == null ? null : refererDdata.get(key).toString());
                    }
                }

                // These two are written last and overwrite any same-named bundle key; a null
                // promotion code or ref removes the key instead.
                jsonObject.put(UgaConstants.PROMOTIONCODE, appLinkData.getPromotionCode());
                jsonObject.put(UgaConstants.REF, appLinkData.getRef());
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so any fields added before the failure are still
            // sent.
            args.put("data", jsonObject.toString());
            this.getUgaAttr().sendToMtop(version, args);
        }
    }

    /**
     * The context argument is ignored; this only registers the handler.
     */
    public void DeferredAppLinkData(Context context, AppLinkData.CompletionHandler completionHandler) {
        DeferredAppLinkData(completionHandler);
    }

    public void DeferredAppLinkData(AppLinkData.CompletionHandler completionHandler) {
        handler = completionHandler;
    }
}
