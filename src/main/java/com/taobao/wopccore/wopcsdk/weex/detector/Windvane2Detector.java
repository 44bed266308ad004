/*
 * For windvane call2, the first argument, read as a string, is the API name and the license;
 * apiType is set to JSBRIDGE again only when that name is non-empty.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import android.text.TextUtils;

import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.wopcsdk.weex.ModuleAuthContext;

public class Windvane2Detector implements BaseDetector<ModuleAuthContext> {
    @Override
    public String getLicense(ModuleAuthContext context) {
        if(context == null || context.jsonArray == null){
            return null;
        }
        String api = context.jsonArray.getString(0);
        // An empty or missing name returns null and leaves apiType untouched.
        if(!TextUtils.isEmpty(api)){
            context.apiType = ApiType.JSBRIDGE;
            return api;
        }
        return null;
    }

    @Override
    public void onAfterAuth(ModuleAuthContext context) {

    }
}
