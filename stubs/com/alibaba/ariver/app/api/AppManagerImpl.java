// Stand-in for the mini app engine's default app manager: the apps started in this process by their start token.
package com.alibaba.ariver.app.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppManagerImpl implements AppManager {
    private final Map<Long, App> apps = new ConcurrentHashMap<>();

    @Override
    public App findAppByToken(long startToken) {
        return apps.get(startToken);
    }

    @Override
    public void addApp(App app) {
        apps.put(app.getStartToken(), app);
    }

    @Override
    public void removeApp(App app) {
        apps.remove(app.getStartToken());
    }
}
