// Stand-in for the mini app engine's open platform access token (com.alibaba.ariver.jsapi.security.TBAccessToken): the
// token read from its stored JSON ("accessToken"); called members only.
package com.alibaba.ariver.jsapi.security;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TBAccessToken {
    public String accessToken;

    public TBAccessToken(String stored) {
        JSONObject token = JSON.parseObject(stored);
        accessToken = token == null ? null : token.getString("accessToken");
    }
}
