/*
 * JS bridge whose module name is one of the names DetectorFactory routes to MtopDetector.
 */
package com.taobao.wopccore.wopcsdk.windmill.plugin;

import com.taobao.windmill.module.base.JSBridge;

public class WopcMtopBridge extends JSBridge {
    public static final String MODULE_NAME = "WopcMtopPlugin";
}
