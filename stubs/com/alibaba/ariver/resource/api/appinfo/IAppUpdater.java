// Stand-in for the mini app engine's app updater (com.alibaba.ariver.resource.api.appinfo.IAppUpdater): brings apps'
// infos up to date and tells the callback; called members only.
package com.alibaba.ariver.resource.api.appinfo;

public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);
}
