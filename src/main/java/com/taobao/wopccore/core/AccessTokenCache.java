package com.taobao.wopccore.core;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.service.IUserService;
import com.taobao.wopccore.utils.CacheUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The access tokens that the user granted to open-platform apps, by app key and user: kept in
 * memory and in the security cache, so that a grant outlives the run and is never another user's.
 */
public class AccessTokenCache {
    private static final Map<String, WopcAccessToken> sTokens = new ConcurrentHashMap<>();

    public static WopcAccessToken get(String appKey) {
        String key = getKey(appKey);
        WopcAccessToken token = sTokens.get(key);
        if (token == null) {
            token = CacheUtils.getSecurityCache(key, WopcAccessToken.class);
            if (token != null) {
                sTokens.put(key, token);
            }
        }
        return token;
    }

    public static void put(String appKey, WopcAccessToken token) {
        String key = getKey(appKey);
        token.appKeyAndUserId = key;
        CacheUtils.putSecurityCache(key, token, 0);
        sTokens.put(key, token);
    }

    private static String getKey(String appKey) {
        IUserService userService = WopcServiceManager.getService(IUserService.class);
        return appKey + "_" + (userService != null ? userService.getUserId() : null);
    }
}
