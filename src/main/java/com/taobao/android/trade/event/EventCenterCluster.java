package com.taobao.android.trade.event;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * EventCenter factory and proxy
 * Can create new EventCenter instance
 */
public class EventCenterCluster {

    /**
     * Keyed instances live until destroy is called for their key.
     */
    private static ConcurrentHashMap<String, EventCenter> instances = new ConcurrentHashMap<>();

    /**
     * Only set or get EventCenter instance through the Key.<br/>
     * e.g. current Activity name + current Activity Hash Code
     *
     * @param key e.g. current Activity name + current Activity Hash Code
     */
    public static EventCenter getInstance(String key) {
        return getInstance(key, EventCenter.DEFAULT_BUILDER);
    }

    /**
     * A null or empty key returns null and creates nothing. The builder only matters when no
     * instance exists yet for the key.
     */
    public static EventCenter getInstance(String key, EventCenterBuilder builder) {
        EventCenter center = null;
        if (TextUtils.isEmpty(key)) {
            return center;
        }
        synchronized (instances) {
            center = instances.get(key);
            if (center == null) {
                center = new EventCenter(builder);
                instances.put(key, center);
            }
        }
        return center;
    }

    /**
     * Get or create EventCenter instance through the Object.<br/>
     *
     * @param object e.g. current Activity or Page or Context
     */
    public static EventCenter getInstance(Object object) {
        // Key is the simple class name plus the hash code. Example: "MainActivity" and 12345 give
        // "MainActivity12345". Objects whose hash codes change map to different centers.
        return object == null ? null : getInstance(object.getClass().getSimpleName() + object.hashCode());
    }

    public static EventCenter getInstance(Object object, EventCenterBuilder builder) {
        return object == null ? null
                : getInstance(object.getClass().getSimpleName() + object.hashCode(), builder);
    }

    /**
     * destroy EventCenter instance
     */
    public static void destroy(String key) {
        // Removes the center and then destroys it, so its subscribers are deactivated.
        if (!TextUtils.isEmpty(key)) {
            EventCenter center = instances.remove(key);
            if (center != null) {
                center.destroy();
            }
        }
    }

    /**
     * Must be called with the same object used for getInstance, or the derived keys differ.
     */
    public static void destroy(Object object) {
        if (object != null) {
            destroy(object.getClass().getSimpleName() + object.hashCode());
        }
    }

}
