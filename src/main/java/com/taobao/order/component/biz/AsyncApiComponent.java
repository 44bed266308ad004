/*
 * Extracts an API call description from an "apiInfo" object inside the fields JSON while the
 * component is being constructed. The name and version are copied as plain strings. The params and
 * headers arrive Base64-encoded: params are decoded to text, and headers are decoded and then
 * parsed as a JSON object into a string map. Any value that is missing or fails to decode stays
 * null.
 */
package com.taobao.order.component.biz;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AsyncApiComponent extends LogisticsHolderComponent {

    public String apiName;
    public String apiVersion;
    public String apiParams;
    public Map<String, String> httpHeader;

    public AsyncApiComponent(JSONObject json) {
        super(json);
        parseApiInfo();
    }

    private void parseApiInfo() {
        if(getFields() != null) {
            final JSONObject apiInfo = getFields().getJSONObject("apiInfo");
            if(apiInfo == null) return;
            apiName = apiInfo.getString("apiName");
            apiVersion = apiInfo.getString("apiVersion");
            apiParams = decodeBase64(apiInfo.getString("apiParams"));
            String httpHeaderJsonString = decodeBase64(apiInfo.getString("httpHeader"));

            if(httpHeaderJsonString != null) {
                try {
                    httpHeader = (Map) JSON.parseObject(httpHeaderJsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes with Base64.DEFAULT and builds the string with the platform default charset; null
     * input or a decode error yields null.
     */
    private String decodeBase64(final String base64Str) {
        String result = null;
        if(base64Str != null) {
            try {
                final byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                result = new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
