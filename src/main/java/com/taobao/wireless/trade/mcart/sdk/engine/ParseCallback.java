/*
 * Receives a registered part of a query response as its key and JSON object.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.alibaba.fastjson.JSONObject;

/**
 * 查询返回解析时，收到返回中注册过的那一部分（如 controlParas）
 */
public interface ParseCallback {

    void onParse(String key, JSONObject value);
}
