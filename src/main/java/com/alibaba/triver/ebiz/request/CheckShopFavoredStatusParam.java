/*
 * Parameters for checking whether the user follows a shop account. The account id comes from the
 * constructor, which also sets the API name, version 2.0 and the login requirement.
 */
package com.alibaba.triver.ebiz.request;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class CheckShopFavoredStatusParam extends RequestParams {
    private String mPubAccountId;
    /**
     * Account type is already held as the string "1", so toMap puts it in unchanged, unlike the
     * int types the follow and unfollow classes convert.
     */
    private String accountType = "1";

    static {
        ComponentRegistry.register(-462683887);
    }

    public CheckShopFavoredStatusParam(String tag, Bundle sessionToken, String pubAccountId) {
        super(tag, sessionToken);

        this.mPubAccountId = pubAccountId;
        this.needLogin = true;
        this.api = "mtop.cybertron.follow.detail";
        this.version = "2.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("pubAccountId", mPubAccountId);
        paramMap.put("accountType", accountType);
        return paramMap;
    }
}
