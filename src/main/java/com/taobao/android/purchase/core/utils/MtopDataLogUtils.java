/*
 * Logs an MTOP response body from a background AsyncTask after masking parts of it. The linkage
 * "common" and "signature" values and "container" become "***", and the inner data object is
 * replaced by a text giving its key count.
 */
package com.taobao.android.purchase.core.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class MtopDataLogUtils {

    @SuppressLint("StaticFieldLeak")
    public static void logMtop(final byte[] byteData) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    // The bytes are decoded with the platform default charset. If the outer
                    // "data", "linkage" or inner "data" object is missing, the resulting
                    // NullPointerException is caught and printed, and nothing is logged.
                    String s = new String(byteData);
                    JSONObject jsonObject = JSON.parseObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject linkage = data.getJSONObject("linkage");
                    linkage.put("common", "***");
                    linkage.put("signature", "***");
                    JSONObject cartData = data.getJSONObject("data");
                    int size = cartData.size();
                    data.put("data", "dataSize: " + size);
                    data.put("container", "***");
                    UnifyLog.e("MtopDataLogUtils", "logMtop", "\n" + jsonObject.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }
}
