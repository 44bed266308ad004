/*
 * Parameters for unfollowing a shop account at API version 3.0 with login required. The body uses
 * the same pubAccountId, accountType and originBiz keys as the follow request.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class UnFavorShopParam extends RequestParams {
    private String mAccountId;
    private int accountType = 1;
    private String originBiz = "shoutao_miniapp";

    static {
        ComponentRegistry.register(749334653);
    }

    /**
     * Here the account id is the third argument, whereas FavorShopParam takes it first. Passing
     * arguments in the wrong order would send the tag as the account id.
     */
    public UnFavorShopParam(String tag, Bundle sessionToken, String accountId) {
        super(tag, sessionToken);

        this.mAccountId = accountId;
        this.needLogin = true;
        this.api = "mtop.taobao.weitao.follow.remove";
        this.version = "3.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("pubAccountId", mAccountId);
        paramMap.put("accountType", String.valueOf(accountType));
        paramMap.put("originBiz", originBiz);
        return paramMap;
    }
}
