/*
 * Builds the plain RPC parameters for a favor operation: version "1.0", the app id and the fixed
 * page and app names. It adds the subscription flag and the shop relation type only when KitUtils
 * and the frame type call for them. Unlike the add and remove variants, it has no spm and no
 * notify-account option.
 */
package com.alibaba.triver.kit.favor;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.utils.KitUtils;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class FavorOptParam extends RequestParams {

    private String appFrameType;

    static {
        ComponentRegistry.register(-1728566920);
    }

    public FavorOptParam(String appId, Bundle bundle, String appFrameType) {
        super(appId, bundle);
        this.version = "1.0";
        this.appFrameType = appFrameType;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> rpcParams = new HashMap<>();
        rpcParams.put("miniapp_id",getAppId());
        rpcParams.put("page_name", "miniapp_client_container");
        rpcParams.put("app_name", "miniapp_client_container");
        // The flag is sent only when subscriptions are enabled; otherwise the key is left out
        // entirely.
        if(KitUtils.isSubscriptionEnabled()){
            rpcParams.put("isSubscription", true);
        }
        // Only shop frame types get relationType, taken from KitUtils at the moment toMap is
        // called.
        if(FrameType.isShop(appFrameType)){
            rpcParams.put("relationType",KitUtils.getRelationType().getName());
        }
        return rpcParams;
    }
}
