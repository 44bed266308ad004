/*
 * Lets Weex script ask for the recently used apps. getRecentlyApps gets the list from
 * RecentAppsManager and passes the callback a JSONObject with success true and the list under
 * result. success is false when the instance check fails, the list is null, or anything throws
 * along the way.
 */
package com.alibaba.triver.kit.pub.export;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import tb.ComponentRegistry;
import tb.RecentAppsManager;

public class WXLiteAppModule extends WXModule {
    static {
        ComponentRegistry.register(1723894180);
    }

    @JSMethod
    public void getRecentlyApps(JSCallback callback){
        JSONObject result = new JSONObject();
        try{
        if (null != mWXSDKInstance && null != mWXSDKInstance.J()) {
            JSONArray response = RecentAppsManager.getInstance().getRecentApps();
            if (null != response) {
                result.put("result", response);
                result.put("success", true);
            } else {
                result.put("success", false);
            }
            callback.invoke(result);
        } else {
            result.put("success", false);
            callback.invoke(result);
        }
        }catch (Throwable e){
            result.put("success", false);
            callback.invoke(result);
        }
    }

}
