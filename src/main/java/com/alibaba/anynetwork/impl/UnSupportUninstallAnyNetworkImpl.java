/*
 * Routes network requests to pluggable services kept in a key-to-service map. installService
 * registers a service and initializes it with the global AnyNetworkManager config, and
 * uninstallService removes it and calls unInit. Each request entry point (sync, async, cancel)
 * uses the request's service key when it is set. Otherwise it takes the first installed service
 * whose isSupportRequest accepts the request. An unroutable request is reported by calling the
 * request's callback onError with null. Config updates go either to one named service or to every
 * installed one.
 */
package com.alibaba.anynetwork.impl;

import android.text.TextUtils;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.anynetwork.AnyNetworkManager;
import com.alibaba.anynetwork.IANService;
import com.alibaba.anynetwork.IAnyNetwork;
import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.log.LogProxy;

import java.util.HashMap;

public class UnSupportUninstallAnyNetworkImpl implements IAnyNetwork {

    private static final String TAG = "UnSupportUninstallUploadNetworkImpl";
    /**
     * A plain HashMap, so its iteration order is not install order, and the service picked for a
     * key-less request is not determined by which was installed first.
     */
    private HashMap<String, IANService> mServicesMap = new HashMap<>();

    @Override
    public void updateAllConfig(ANConfig config) {
        // A null config is ignored rather than rejected.
        if (config != null) {
            for (IANService uploadService : mServicesMap.values()) {
                uploadService.updateConfig(config);
            }
        }
    }

    @Override
    public void updateConfig(String serviceKey, ANConfig config) {
        // A null config is a no-op even for an unknown key; only a non-null config with an unknown
        // key throws.
        if (config != null) {
            IANService uploadService = mServicesMap.get(serviceKey);
            if (uploadService == null) {
                throw new IllegalArgumentException("Cannot find the service");
            }
            uploadService.updateConfig(config);
        }
    }

    @Override
    public void installService(String key, IANService service) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("ServiceKey should not be empty");
        }
        if (service == null) {
            throw new IllegalArgumentException("Service should not be null");
        }

        LogProxy.getInstance().d(TAG, "install service:" + key);
        // Re-installing under an existing key replaces the old service without calling its unInit.
        mServicesMap.put(key, service);
        service.init(AnyNetworkManager.getConfig());
    }

    @Override
    public void uninstallService(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("ServiceKey should not be empty");
        }

        LogProxy.getInstance().d(TAG, "uninstall service:" + key);
        // An unknown key throws IllegalArgumentException; unInit runs only after the service has
        // already left the map.
        IANService anService = mServicesMap.remove(key);
        if (anService == null) {
            throw new IllegalArgumentException("Service should not be null");
        }
        anService.unInit();
    }

    @Override
    public void syncRequest(ANRequest request) {

        if (request == null) {
            LogProxy.getInstance().e(TAG, "sync request is null");
            throw new RuntimeException("syncRequest->UploadRequest canot be null");
        }

        IANService uploadService = null;

        // A null or empty key falls back to capability lookup; a non-empty key that is not
        // installed is not retried against other services.
        if (TextUtils.isEmpty(request.getServiceKey())) {
            uploadService = getSupportService(request);
        } else {
            uploadService = mServicesMap.get(request.getServiceKey());
        }

        if (uploadService == null) {
            LogProxy.getInstance().e(TAG, "no support service for sync serviceKey=" + request.getServiceKey());
            // Sync requests also report failure through the async callback, with a null response.
            onAsyncNoSupportService(request);
        } else {
            LogProxy.getInstance().d(TAG, "syncRequest:" + request.toString());
            uploadService.syncRequest(request);
        }
    }

    @Override
    public void asyncRequest(ANRequest request) {
        if (request == null) {
            LogProxy.getInstance().e(TAG, "async request is null");
            throw new RuntimeException("asyncRequest->UploadRequest canot be null");
        }

        IANService uploadService = null;

        if (TextUtils.isEmpty(request.getServiceKey())) {
            uploadService = getSupportService(request);
        } else {
            uploadService = mServicesMap.get(request.getServiceKey());
        }

        if (uploadService == null) {
            LogProxy.getInstance().e(TAG, "no support service for async serviceKey=" + request.getServiceKey());
            onAsyncNoSupportService(request);
        } else {
            LogProxy.getInstance().d(TAG, "asyncRequest: " + request.toString());
            uploadService.asyncRequest(request);
        }
    }

    @Override
    public void cancelRequest(ANRequest request) {
        if (request == null) {
            LogProxy.getInstance().e(TAG, "async request is null");
            throw new RuntimeException("asyncRequest->UploadRequest canot be null");
        }

        IANService uploadService = null;

        if (TextUtils.isEmpty(request.getServiceKey())) {
            uploadService = getSupportService(request);
        } else {
            uploadService = mServicesMap.get(request.getServiceKey());
        }

        if (uploadService == null) {
            LogProxy.getInstance().e(TAG, "no support service for async serviceKey=" + request.getServiceKey());
            // Cancelling an unroutable request also calls onError(null) on its callback.
            onAsyncNoSupportService(request);
        } else {
            LogProxy.getInstance().d(TAG, "cancelRequest request:" + request.toString());
            uploadService.cancelRequest(request);
        }
    }

    /**
     * Returns the first service, in map iteration order, that accepts the request, or null when
     * none do or none are installed.
     */
    private IANService getSupportService(ANRequest request) {
        for (IANService service : mServicesMap.values()) {
            if (service.isSupportRequest(request)) {
                return service;
            }
        }

        return null;
    }

    private void onAsyncNoSupportService(ANRequest uploadRequest) {
        // Without a callback, an unroutable request fails with only the log entry.
        IANAsyncCallback uploadCallback = uploadRequest.getUploadCallback();
        if (uploadCallback != null) {
            uploadCallback.onError(null);
        }
    }
}
