/*
 * Licenses a stream fetch by the host of the url field in its first JSON argument, so every path
 * on one host shares one license; it returns null when the context, arguments or object are
 * missing.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.utils.LogUtils;
import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class StreamDetector implements BaseDetector<ModuleAuthContext> {
    @Override
    public String getLicense(ModuleAuthContext context) {
        String host = null;
        if(context != null && context.jsonArray != null){
            JSONObject jsonObject = context.jsonArray.getJSONObject(0);
            if(jsonObject != null){
                String url = jsonObject.getString("url");
                // A url without a host makes getHost return null, which gives a null license.
                Uri uri = Uri.parse(url);
                LogUtils.d("[StreamDetector]","stream fetch url:" + url);
                host = uri.getHost();
            }
        }
        return host;
    }

    @Override
    public void onAfterAuth(ModuleAuthContext context) {

    }
}
