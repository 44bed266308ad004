// Stand-in for the mini app engine's store of the apps' infos (com.alibaba.triver.appinfo.storage.AppInfoStorage); called
// members only. It keeps, for this process, the infos that the engine's updater (AppUpdaterFactory) got, each with the
// time of its request; removing one leaves nothing behind.
package com.alibaba.triver.appinfo.storage;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();
    private final Map<String, AppInfoDao> infos = new ConcurrentHashMap<>();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    /** The app's stored info; version "*" is any version, else it must match the stored one. */
    public AppInfoDao get(String appId, String version) {
        AppInfoDao dao = appId == null ? null : infos.get(appId);
        if (dao == null || "*".equals(version) || version == null || version.equals(dao.appInfo.getAppVersion())) {
            return dao;
        }
        return null;
    }

    public void save(AppModel appModel, long requestTime) {
        AppInfoDao dao = new AppInfoDao();
        dao.appInfo = appModel;
        dao.lastRequestTimeStamp = requestTime;
        infos.put(appModel.getAppId(), dao);
    }

    public void removeAppInfo(String appId) {
        if (appId != null) {
            infos.remove(appId);
        }
    }
}
