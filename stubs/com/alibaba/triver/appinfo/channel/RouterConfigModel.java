// Stand-in for the mini app engine's app info routing config (com.alibaba.triver.appinfo.channel.RouterConfigModel):
// a channel that app info requests may go through, by its name; called members only.
package com.alibaba.triver.appinfo.channel;

public class RouterConfigModel {
    public static class ChannelModel {
        public String name;
    }
}
