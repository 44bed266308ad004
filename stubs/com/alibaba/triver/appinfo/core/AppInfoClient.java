// Stand-in for the mini app engine's app info client (com.alibaba.triver.appinfo.core.AppInfoClient): the host's
// request for apps' infos, which the engine's updater (AppUpdaterFactory) finds among the manifest's extensions.
package com.alibaba.triver.appinfo.core;

import com.alibaba.triver.appinfo.channel.AppInfoResult;

public interface AppInfoClient {
    AppInfoResult requestAppInfo(AppRequestParams appRequestParams);

    boolean needCache(AppRequestParams appRequestParams);
}
