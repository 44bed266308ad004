/*
 * JS bridge under module name "wopc". Its static set is filled by CheckSessionCallback with sid
 * plus app key after a session check succeeds.
 */
package com.taobao.wopccore.wopcsdk.windmill.plugin;

import com.taobao.windmill.module.base.JSBridge;

import java.util.Set;

/**
 * wopc windmill bridge.
 */
public class WopcWMLBridge extends JSBridge {
    public static final String MODULE_NAME = "wopc";

    public static Set<String> mCheckAuthCache;
}
