/*
 * Stand-in for the user growth SDK's install attribution (com.alibaba.intl.usergrowth.uga.attr.UgaAttr),
 * an ad attribution service that is not rebuilt: it keeps the app's callback and configuration;
 * with no attribution server it finds no link (the callback is not called) and sends no data.
 * Called members only.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import com.alibaba.intl.usergrowth.uga.UgaConfig;

import java.util.Map;

public class UgaAttr {

    private UgaConfig config;
    private UgaAttrCallback callback;

    public void init(UgaConfig config) {
        this.config = config;
    }

    public void setUgaAttrCallback(UgaAttrCallback callback) {
        this.callback = callback;
    }

    /** the attribution data of the install (version and arguments); there is no server to take them */
    public void sendToMtop(String version, Map<String, String> args) {
    }
}
