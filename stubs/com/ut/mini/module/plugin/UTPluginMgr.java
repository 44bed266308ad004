/*
 * Stand-in for the UT analytics SDK plugin registry (com.ut.mini.module.plugin.UTPluginMgr): every
 * hit that UTTracker sends first goes through the registered plugins that listen to its event id.
 */
package com.ut.mini.module.plugin;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTPluginMgr {

    private static final UTPluginMgr INSTANCE = new UTPluginMgr();

    private final CopyOnWriteArrayList<UTPlugin> plugins = new CopyOnWriteArrayList<UTPlugin>();

    public static UTPluginMgr getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(UTPlugin plugin) {
        if (plugin != null) {
            plugins.addIfAbsent(plugin);
        }
    }

    public void unregisterPlugin(UTPlugin plugin) {
        plugins.remove(plugin);
    }

    /** Adds what the listening plugins return to hit. */
    public void dispatch(Map<String, String> hit) {
        int eventId;
        try {
            eventId = Integer.parseInt(hit.get("_event"));
        } catch (Exception e) {
            return;
        }
        for (UTPlugin plugin : plugins) {
            int[] ids = plugin.getAttentionEventIds();
            if (ids == null) {
                continue;
            }
            for (int id : ids) {
                if (id == eventId) {
                    Map<String, String> more = plugin.onEventDispatch(hit.get("_page"), eventId,
                            hit.get("_arg1"), hit.get("_arg2"), hit.get("_arg3"));
                    if (more != null) {
                        hit.putAll(more);
                    }
                    break;
                }
            }
        }
    }
}
