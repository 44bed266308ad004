/*
 * Asks a remote configuration service, through one shared instance, for a per-device setup page
 * address. setConfigUrl has to run before getMobileConfigResult, which otherwise fails at once.
 * The query sends brand, model, osVersion and type as request parameters through HttpChannel and
 * parses the text reply inside the callback. A reply that is not a string, or is malformed JSON,
 * ends in onError with code 11. Transport errors are passed to the caller's callback unchanged.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 机型配置查询：按品牌、型号、系统版本和权限类型向配置服务查询该机型的权限设置引导页。
 * 配置服务的地址由 setConfigUrl 设置；未设置时查询以 onError 结束
 */
public class QNMobileConfigService {
    private static final QNMobileConfigService sInstance = new QNMobileConfigService();

    private String mConfigUrl;

    public static QNMobileConfigService getInstance() {
        return sInstance;
    }

    private QNMobileConfigService() {
    }

    public void setConfigUrl(String configUrl) {
        mConfigUrl = configUrl;
    }

    /**
     * 成功时回调 onSuccess(Result)
     */
    public void getMobileConfigResult(String brand, String model, String osVersion, String type,
            final IWxCallback callback) {
        // An empty URL counts as unset, the same as null, and reports code 6 without any network
        // call.
        if (TextUtils.isEmpty(mConfigUrl)) {
            callback.onError(6, "mobile config url not set");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("brand", brand);
        params.put("model", model);
        params.put("osVersion", osVersion);
        params.put("type", type);
        HttpChannel.getInstance().asyncGetRequest(mConfigUrl, params, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result == null || result.length == 0 || !(result[0] instanceof String)) {
                    callback.onError(11, "");
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) result[0]);
                    Result rst = new Result();
                    // A reply without a "data" object still succeeds, and getData() then returns
                    // null; a data object lacking "url" gives getUrl() the empty string, since
                    // optString defaults to it.
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        rst.data = new Data();
                        rst.data.url = data.optString("url");
                    }
                    callback.onSuccess(rst);
                } catch (JSONException e) {
                    callback.onError(11, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String info) {
                callback.onError(code, info);
            }

            // Progress is not forwarded to the caller.
            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public static class Result {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String url;

        /** 该机型权限设置引导页的地址 */
        public String getUrl() {
            return url;
        }
    }
}
