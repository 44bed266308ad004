/*
 * Obtains the SecurityGuardManager instance for the application at startup; an Exception from
 * getInstance is appended to the wrapper log with its message instead of propagating.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.taobao.atlas.util.WrapperUtil;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.io.Serializable;
import java.util.HashMap;

public class Launcher_1_7_async_main_channel_InitSecurityManager implements Serializable {
    public void init(Application application, HashMap<String, Object> params) {
        try {
            SecurityGuardManager.getInstance(application);
        }catch (Exception e){
            // Concatenating with "" turns a null message into the text "null".
            WrapperUtil.appendLog("security exception", "" + e.getMessage());
        }
    }
}
