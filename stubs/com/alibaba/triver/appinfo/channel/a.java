// Stand-in for the mini app engine's app info channel router (com.alibaba.triver.appinfo.channel.a, its build's short
// name): picks the channel for an app's info request from the routing config that the engine's server sends. That
// server is not in this app, so no routes are configured and no channel is picked (the default channel answers).
package com.alibaba.triver.appinfo.channel;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public RouterConfigModel.ChannelModel a(String appId, String oriUrl) {
        return null;
    }
}
