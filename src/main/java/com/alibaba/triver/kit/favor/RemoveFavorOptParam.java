/*
 * Builds the RPC parameters for removing a favor. The constructor fixes version "1.0" and keeps
 * the notify-account option and the frame type, which toMap later uses to decide which optional
 * keys to add. The map always holds the app id and the fixed page and app names. It has the same
 * shape as the add variant, but without any spm keys.
 */
package com.alibaba.triver.kit.favor;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.utils.KitUtils;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class RemoveFavorOptParam extends RequestParams {

    private boolean onlyOperateNotifyAccount = false;
    private String appFrameType;

    static {
        ComponentRegistry.register(953595732);
    }

    public RemoveFavorOptParam(String appId, Bundle bundle,boolean onlyOperateNotifyAccount, String appFrameType) {
        super(appId, bundle);
        this.version = "1.0";
        this.onlyOperateNotifyAccount = onlyOperateNotifyAccount;
        this.appFrameType = appFrameType;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> rpcParams = new HashMap<>();
        rpcParams.put("miniapp_id",getAppId());
        rpcParams.put("page_name", "miniapp_client_container");
        rpcParams.put("app_name", "miniapp_client_container");
        // Written only when true, so callers that pass false send no only_operate_notify_account
        // key at all.
        if(onlyOperateNotifyAccount){
            rpcParams.put("only_operate_notify_account",true);
        }
        if(KitUtils.isSubscriptionEnabled()){
            rpcParams.put("isSubscription", true);
        }
        // For a shop frame the current relation type name from KitUtils is attached; other frame
        // types omit the key.
        if(FrameType.isShop(appFrameType)){
            rpcParams.put("relationType",KitUtils.getRelationType().getName());
        }
        return rpcParams;
    }
}
