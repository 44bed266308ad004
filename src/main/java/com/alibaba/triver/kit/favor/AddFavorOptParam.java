/*
 * Builds the RPC parameters for adding a favor. The constructor passes the app id and bundle to
 * RequestParams, fixes the version at "1.0" and stores the per-call options. toMap then emits the
 * fixed page and app keys and adds each optional key only when its condition holds. A new map is
 * built on every call, so repeated calls reflect the current subscription switch and relation
 * type.
 */
package com.alibaba.triver.kit.favor;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.utils.KitUtils;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class AddFavorOptParam extends RequestParams {

    private String spm;
    private String appFrameType;

    private boolean onlyOperateNotifyAccount = false;

    static {
        ComponentRegistry.register(-1957554345);
    }

    public AddFavorOptParam(String appId, Bundle bundle, String spm, boolean onlyOperateNotifyAccount, String appFrameType) {
        super(appId, bundle);
        this.version = "1.0";
        this.spm = spm;
        this.onlyOperateNotifyAccount = onlyOperateNotifyAccount;
        this.appFrameType = appFrameType;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> rpcParams = new HashMap<>();
        rpcParams.put("miniapp_id",getAppId());
        rpcParams.put("page_name", "miniapp_client_container");
        rpcParams.put("app_name", "miniapp_client_container");
        // A null or empty spm leaves pre_spm_id out of the map rather than sending an empty value.
        if (!TextUtils.isEmpty(spm)) {
            rpcParams.put("pre_spm_id", spm);
        }
        rpcParams.put("spm_id", "miniapp_page");
        // The key is only ever written as true; when the option is false the key is absent, not
        // false.
        if(onlyOperateNotifyAccount){
            rpcParams.put("only_operate_notify_account",true);
        }
        if(KitUtils.isSubscriptionEnabled()){
            rpcParams.put("isSubscription", true);
        }
        // relationType is added only for shop frame types, and its value is read from KitUtils
        // when toMap runs, not when the object is built.
        if(FrameType.isShop(appFrameType)){
            rpcParams.put("relationType",KitUtils.getRelationType().getName());
        }
        return rpcParams;
    }
}
