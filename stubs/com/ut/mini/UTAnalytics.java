/*
 * Stand-in for the UT analytics SDK (com.ut.mini.UTAnalytics): the user-track client that
 * sends page and event logs to the analytics server. Here the trackers keep their state in
 * memory and write each hit to logcat; nothing is uploaded.
 */
package com.ut.mini;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTAnalytics {
    private static final String TAG = "UTAnalytics";
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();
    private final UTTracker defaultTracker = new UTTracker("default");
    private final Map<String, String> sessionProperties = new HashMap<String, String>();
    private IUTRequestAuthentication requestAuthentication;
    private Context context;
    private Application application;
    private String channel;
    private String userNick;
    private String userId;
    private boolean autoPageTrack = true;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized UTTracker getTracker(String trackId) {
        UTTracker tracker = trackers.get(trackId);
        if (tracker == null) {
            tracker = new UTTracker(trackId);
            trackers.put(trackId, tracker);
        }
        return tracker;
    }

    public void setRequestAuthentication(IUTRequestAuthentication authentication) {
        this.requestAuthentication = authentication;
    }

    public IUTRequestAuthentication getRequestAuthentication() {
        return requestAuthentication;
    }

    /**
     * Only clears a flag that nothing in this stub reads, and this stub never tracks a page by
     * itself. The SDK, by contrast, records activities' page views automatically unless this is
     * called.
     */
    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    public boolean isAutoPageTrack() {
        return autoPageTrack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppApplicationInstance(Application application) {
        this.application = application;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
        Log.d(TAG, "user account " + nick + " " + userId);
    }

    public String getUserNick() {
        return userNick;
    }

    public synchronized void updateSessionProperties(Map<String, String> properties) {
        if (properties != null) {
            sessionProperties.putAll(properties);
        }
    }

    public void registerPlugin(UTPlugin plugin, boolean matchAll, List<String> events, List<String> pages) {
        UTPluginMgr.getInstance().registerPlugin(plugin);
    }

    public void unregisterPlugin(UTPlugin plugin) {
        UTPluginMgr.getInstance().unregisterPlugin(plugin);
    }
}
