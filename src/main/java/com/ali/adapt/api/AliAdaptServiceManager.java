package com.ali.adapt.api;

/**
 * Finds the implementation of an adapt service interface; the implementations are the services
 * that the bundles provide, looked up through AtlasServiceFinder (none in this app: null).
 */
public class AliAdaptServiceManager {
    private static final AliAdaptServiceManager INSTANCE = new AliAdaptServiceManager();

    public static AliAdaptServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> T findAliAdaptService(Class<T> service) {
        return AtlasServiceFinder.getInstance().findServiceImpl(service);
    }

    public <T> void findAliAdaptService(Class<T> service, AliServiceFindedCallback<T> callback) {
        callback.onServiceFinded(findAliAdaptService(service));
    }
}
