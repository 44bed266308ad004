/*
 * Caches one session key per user and app, in a static in-memory map backed by the secure cache.
 * Both stores use the same key: the current user id, then "_skey_", then the app key, so user 42
 * and app "abc" give "42_skey_abc". get reads the map first and then the secure cache. It drops
 * the value unless AccessTokenCache holds a live token for the app. put writes both stores.
 */
package com.taobao.wopccore.core;

import android.text.TextUtils;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.service.IUserService;
import com.taobao.wopccore.utils.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class SessionKeyCache {
    private static Map<String, String> mSessionKeys = new HashMap<>();

    public static String get(String appkey) {
        String accessToken = getAccessTokenKey(appkey);
        String sessionKey = mSessionKeys.get(accessToken);
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = CacheUtils.getSecurityCache(accessToken, String.class);
        }
        if (!TextUtils.isEmpty(sessionKey)) {
            WopcAccessToken token = AccessTokenCache.get(appkey);
            // When the app's token is missing or failed, null is returned, but stored entries are
            // left as they are.
            if (token == null || token.isFailure()) {
                sessionKey = null;
            }
        }
        if (!TextUtils.isEmpty(sessionKey)) {
            mSessionKeys.put(accessToken, sessionKey);
        }
        return sessionKey;
    }

    public static void put(final String appkey, String sessionKey) {
        String accessToken = getAccessTokenKey(appkey);
        CacheUtils.putSecurityCache(accessToken, sessionKey,0);
        mSessionKeys.put(accessToken, sessionKey);
    }

    private static String getAccessTokenKey(String appKey) {
        return WopcServiceManager.getService(IUserService.class).getUserId() + "_skey_" + appKey;
    }
}
