/*
 * Adds a protocol name and protocol URL to WopcAuthInfo, with no logic.
 */
package com.taobao.wopccore.auth.model;

import tb.ModuleInitializer;

public class WopcOpenLinkAuthInfo extends WopcAuthInfo{
    public String protocolName;
    public String protocolUrl;

    static {
        ModuleInitializer.init(258184960);
    }
}
