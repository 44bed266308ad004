/*
 * Maps local ids to file paths in an AVFS module cache, which is looked up again on every call.
 * Saving stores the path under the id, querying by id reads it back, and querying by path scans
 * every key for a matching value. A missing cache or any exception turns into false or "". Folder
 * permission is granted for every folder, and the user id comes from RVAccountService.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import androidx.annotation.Nullable;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.b;
import com.taobao.alivfssdk.cache.g;

import tb.ComponentRegistry;

public class RVFileAbilityProviderImpl implements RVFileAbilityProxy {

    private static final String NAME_PREFIX = "triver_local_storage_";
    private static final String TAG = "RVFileAbility";

    static {
        ComponentRegistry.register(-399561704);
        ComponentRegistry.register(1942687685);
    }

    @Override
    public boolean saveIdWithPath(String localId, String filename) {
        try {
            g storageCache = getStorageCache();
            if (storageCache != null) {
                storageCache.a(localId, (Object) filename);
                return true;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "savePathAndLocalId exception:", e);
        }
        return false;
    }

    @Override
    public String queryPathByLocalId(String localId) {
        try {
            g storageCache = getStorageCache();
            if (storageCache != null) {
                String filePath = storageCache.a(localId, String.class);
                // A missing id returns "", the same as a missing cache or an exception, so callers
                // cannot tell these cases apart.
                if (filePath == null) {
                    return "";
                }
                return filePath;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "queryPathByLocalId exception:", e);
        }
        return "";
    }

    @Override
    public String queryLocalIdByPath(String filePath) {
        try {
            g storageCache = getStorageCache();
            if (storageCache != null) {
                // Linear scan over all keys, returning the first key whose stored path equals
                // filePath. A null filePath never matches and ends with "".
                for(String key : storageCache.a()){
                    if (filePath != null && filePath.equals(storageCache.a(key, String.class))) {
                        return key;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "queryLocalIdByPath exception:", e);
        }
        return "";
    }

    @Override
    public boolean hasFolderPermission(String subFolder) {
        // Grants access to every subfolder without checking it.
        return true;
    }

    @Override
    public String getUserId() {
        return RVProxy.get(RVAccountService.class).getUserId(null);
    }

    @Nullable
    private g getStorageCache() {
        // The module name is the two constants joined, for example "triver_local_storage_" +
        // "RVFileAbility".
        b cacheForModule = AVFSCacheManager.getInstance().cacheForModule(NAME_PREFIX + TAG);
        if (cacheForModule == null) {
            return null;
        }
        // Yields null when the module cache is unavailable, and every caller treats null as
        // failure.
        return cacheForModule.b();
    }
}
