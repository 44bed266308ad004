package com.ali.adapt.api;

/**
 * Finds the implementation of a service interface that another bundle provides. This app ships no
 * bundles (the Atlas container installs none), so no bundle provides one and the answer is null.
 */
public class AtlasServiceFinder {
    private static final AtlasServiceFinder INSTANCE = new AtlasServiceFinder();

    public static AtlasServiceFinder getInstance() {
        return INSTANCE;
    }

    public <T> T findServiceImpl(Class<T> service) {
        return null;
    }
}
