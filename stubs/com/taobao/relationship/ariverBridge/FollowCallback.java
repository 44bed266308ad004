/*
 * Stand-in for the maker's relationship SDK's follow callback (com.taobao.relationship.ariverBridge): the SDK's
 * answer to a follow call, "HY_SUCCESS" with its result, or "HY_FAILED" with the error.
 */
package com.taobao.relationship.ariverBridge;

import com.alibaba.fastjson.JSONObject;

public interface FollowCallback {
    void onResult(JSONObject data);
}
