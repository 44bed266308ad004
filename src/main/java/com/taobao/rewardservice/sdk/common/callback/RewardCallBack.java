package com.taobao.rewardservice.sdk.common.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * The end of the reward page: the page's parameters and whether the reward went through.
 */
public interface RewardCallBack {
    void onFinish(JSONObject callBackParams, boolean isSuccess);
}
