/*
 * Parameters for following a shop account, with the API name, version 3.0 and login fixed in the
 * constructor. Its argument order puts the account id first, before the tag and session token.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class FavorShopParam extends RequestParams {
    private String mAccountId;
    private int accountType = 1;
    private String originBiz = "shoutao_miniapp";

    static {
        ComponentRegistry.register(-157297596);
    }

    public FavorShopParam(String accountId, String tag, Bundle sessionToken) {
        super(tag, sessionToken);

        this.mAccountId = accountId;
        this.needLogin = true;
        this.api = "mtop.taobao.social.follow.weitao.add";
        this.version = "3.0";
    }

    /**
     * Maps the account id to pubAccountId, sends accountType 1 as the string "1", and adds the
     * fixed originBiz value.
     */
    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("pubAccountId", mAccountId);
        paramMap.put("accountType", String.valueOf(accountType));
        paramMap.put("originBiz", originBiz);
        return paramMap;
    }
}
