/*
 * Stand-in for the weaver remote log SDK's opener (com.taobao.weaver.log.b): opening a remote log
 * session for a page. The log server is the folder that the system property "weaver.remotelog.dir"
 * names: an opened session is the request written there as "<appKey>.remotelog" (the params JSON).
 * Params that are no JSON object fail, and without that folder the open fails as without a server.
 */
package com.taobao.weaver.log;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class b {

    public static final String DIR_PROPERTY = "weaver.remotelog.dir";

    public interface a {
        void a(boolean isOpened, String errMsg);
    }

    public static void a(String params, Context context, String appKey, a callback) {
        try {
            new JSONObject(params);
        } catch (Exception e) {
            callback.a(false, "invalid params");
            return;
        }
        String dir = System.getProperty(DIR_PROPERTY);
        if (context == null || dir == null || !new File(dir).isDirectory()) {
            callback.a(false, "remote log server unavailable");
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, (appKey == null ? "app" : appKey) + ".remotelog"));
            try {
                out.write(params.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            callback.a(true, null);
        } catch (Exception e) {
            callback.a(false, e.toString());
        }
    }
}
