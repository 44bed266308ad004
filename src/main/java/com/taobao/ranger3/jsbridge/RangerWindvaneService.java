/*
 * Answers the WindVane "rangerService" call by resolving the JSON param url through Ranger.getUrl
 * and returning the same JSON with an added targetUrl field.
 */
package com.taobao.ranger3.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ranger3.Ranger;
import com.taobao.ranger3.util.Mtop;

import java.io.Serializable;

public class RangerWindvaneService extends WVApiPlugin implements Serializable {

    @Override
    public boolean execute(String api, String params, WVCallBackContext wvCallBackContext) {
        if ("rangerService".equals(api)) {
            String url = "";
            try {
                JSONObject json = JSON.parseObject(params);
                // If params is not valid JSON, parseObject throws before this line, so url stays
                // "" in the exception report.
                url = json.getString("url");
                String targetUrl = Ranger.getUrl(url);
                json.put("targetUrl", targetUrl);
                wvCallBackContext.success(json.toJSONString());
            } catch (Throwable e) {
                Mtop.monitorException("RangerWindvaneService", url, e);
                // On any failure the caller still gets a success callback, carrying the unchanged
                // params without targetUrl.
                wvCallBackContext.success(params);
            }
            // true marks the call as handled; returning false for other api names lets WindVane
            // treat them as not handled by this plugin.
            return true;
        }
        return false;
    }
}
