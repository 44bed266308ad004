/*
 * Registers RangerWindvaneService with WindVane's plugin manager under the name
 * "RangerWindvaneService", passing its class name and class loader. Any failure is logged and
 * reported through Mtop rather than thrown.
 */
package com.taobao.ranger3.jsbridge;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

public class JsBridgeRegister {

    public static void register() {
        try {
            WVPluginManager.registerPlugin("RangerWindvaneService", "com.taobao.ranger3.jsbridge.RangerWindvaneService", RangerWindvaneService.class.getClassLoader());
            RangerLog.i("JsBridgeRegisterSuccess");
        } catch (Throwable e) {
            Mtop.monitorException("JsBridgeRegister", "", e);
            RangerLog.e("JsBridgeRegisterFail:" + IOUtils.getStacktrace(e));
        }
    }
}
