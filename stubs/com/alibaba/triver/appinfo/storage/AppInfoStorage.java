// Stand-in for the mini app engine's store of the apps' infos (com.alibaba.triver.appinfo.storage.AppInfoStorage); called
// members only. The engine that fetches and keeps the infos is not in this app, so the store holds none and removing one
// leaves nothing behind.
package com.alibaba.triver.appinfo.storage;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public void removeAppInfo(String appId) {
    }
}
