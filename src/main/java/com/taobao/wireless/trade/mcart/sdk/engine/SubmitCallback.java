/*
 * Hook that may add or change entries of the request parameters in place.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.alibaba.fastjson.JSONObject;

/**
 * 每次向网关提交购物车请求前，可往请求参数里加入自己的参数
 */
public interface SubmitCallback {

    void onSubmit(JSONObject params);
}
