/*
 * For windvane call, the first argument is a JSON object whose class and method fields are joined
 * into the license, and apiType is set to JSBRIDGE whenever that object is present.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class WindvaneDetector implements BaseDetector<ModuleAuthContext> {
    @Override
    public String getLicense(ModuleAuthContext context) {
        String api = null;
        if(context != null && context.jsonArray != null){
            JSONObject jsonObject = context.jsonArray.getJSONObject(0);
            if(jsonObject != null){
                String apiClass = jsonObject.getString("class");
                String apiMethod = jsonObject.getString("method");
                context.apiType = ApiType.JSBRIDGE;
                // For example, class "A" and method "b" give the license "A.b".
                api = apiClass +"."+ apiMethod;
            }
        }
        return api;
    }

    @Override
    public void onAfterAuth(ModuleAuthContext context) {

    }
}
