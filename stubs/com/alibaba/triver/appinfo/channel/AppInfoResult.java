// Stand-in for the mini app engine's app info answer (com.alibaba.triver.appinfo.channel.AppInfoResult): the channel
// that answered and the apps' models; called members only.
package com.alibaba.triver.appinfo.channel;

import java.util.List;

public class AppInfoResult {
    public final String channel;
    public final List<TriverAppModel> appModels;

    public AppInfoResult(String channel, List<TriverAppModel> appModels) {
        this.channel = channel;
        this.appModels = appModels;
    }
}
