/*
 * Stand-in for the ZCache SDK's core entry (com.taobao.zcache.e): it hands commands on to the
 * native ZCache core (offline web packages). That core is a native library that the build does not
 * hold, so, as the SDK does when its core is not loaded, every developer command fails.
 */
package com.taobao.zcache;

import com.taobao.zcachecorewrapper.IZCacheCore;

import org.json.JSONObject;

public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void invokeZCacheDev(String api, String params, IZCacheCore.DevCallback callback) {
        if (callback != null) {
            callback.onDevBack(false, "{\"msg\":" + JSONObject.quote("ZCache core not loaded: " + api) + "}");
        }
    }
}
