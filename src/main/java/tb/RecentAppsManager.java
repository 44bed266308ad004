package tb;

import com.alibaba.fastjson.JSONArray;

/** The recently used mini apps (icon, name, link, id, the current app first) that the menu last fetched. */
public class RecentAppsManager {
    private static final RecentAppsManager INSTANCE = new RecentAppsManager();

    private volatile JSONArray recentApps;

    public static RecentAppsManager getInstance() {
        return INSTANCE;
    }

    public void save(JSONArray apps) {
        recentApps = apps;
    }

    /** The apps last kept, null before the first fetch. */
    public JSONArray getRecentApps() {
        return recentApps;
    }
}
