/*
 * Keeps three per-session boolean roaming flags (roam switch, main account, sync success) in an
 * in-memory map backed by preference storage. Every getter and setter first calls checkRoamConfig,
 * which lazily loads a missing session's flags from preferences into the map, so later reads come
 * from memory. Setters update the cached entry and also write the value to preferences under a
 * constant prefix plus the session id.
 */
package com.alibaba.mobileim.roam.config;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.roam.constant.RoamConstants;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理各会话账号的漫游配置，内存缓存并持久化到SharedPreference
 */
public class RoamConfigManager {

    /**
     * Cache keyed by session id; entries are added by checkRoamConfig and never removed here.
     */
    private static Map<String, RoamConfig> configHashMap = Collections.synchronizedMap(new HashMap<String, RoamConfig>());

    /**
     * 设置会话是否开启漫游收藏功能
     *
     * @param longUserId 会话id
     * @param isOpen
     */
    public static void setIsRoamOpen(String longUserId, boolean isOpen) {
        // Loading first guarantees the map holds an entry, so the get on the next line returns
        // non-null.
        checkRoamConfig(longUserId);
        configHashMap.get(longUserId).isRoamOpen = (isOpen);
        // Key is the prefix concatenated with the id, e.g. "configopen" + id, matching the key
        // checkRoamConfig reads back.
        IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(),
                RoamConstants.ROAM_CONFIG_OPEN + longUserId, isOpen);
    }

    /**
     * 设置会话是否为主账号
     *
     * @param longUserId      会话id
     * @param isMainAccount
     */
    public static void setIsMainAccount(String longUserId, boolean isMainAccount) {
        checkRoamConfig(longUserId);
        configHashMap.get(longUserId).isMainAccount = (isMainAccount);
        IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(),
                RoamConstants.ROAM_CONFIG_MAIN + longUserId, isMainAccount);
    }

    /**
     * 设置会话是否漫游成功
     *
     * @param longUserId          会话id
     * @param isRoamSyncSuccess
     */
    public static void setIsRoamSyncSuccess(String longUserId,
                                            boolean isRoamSyncSuccess) {
        checkRoamConfig(longUserId);
        configHashMap.get(longUserId).isRoamSyncSuccess = (isRoamSyncSuccess);
        IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(),
                RoamConstants.ROAM_CONFIG_SYNC + longUserId, isRoamSyncSuccess);
    }

    /**
     * 获取会话漫游开关状态
     *
     * @param longUserId 会话id
     * @return 是否该会话账号开启漫游功能
     */
    public static boolean getIsRoamOpen(String longUserId) {
        checkRoamConfig(longUserId);
        return configHashMap.get(longUserId).isRoamOpen;
    }

    /**
     * 获取会话是否为主账号
     *
     * @param longUserId 会话id
     * @return  是否该会话登录账号为主账号
     */
    public static boolean getIsMainAccount(String longUserId) {
        checkRoamConfig(longUserId);
        return configHashMap.get(longUserId).isMainAccount;
    }

    /**
     * 获取会话漫游同步状态
     *
     * @param longUserId 会话id
     * @return  是否该会话账号漫游同步成功
     */
    public static boolean getIsRoamSyncSuccess(String longUserId) {
        checkRoamConfig(longUserId);
        return configHashMap.get(longUserId).isRoamSyncSuccess;
    }

    /**
     * 检查缓存中的会话配置  如果本地缓存中没有该会话配置的信息，从SharedPreference中取回该会话的信息保存至内存中
     * @param longUserId 会话id
     */
    private static synchronized void checkRoamConfig(String longUserId) {
        if (!configHashMap.containsKey(longUserId)) {
            RoamConfig roamConfig = new RoamConfig();
            roamConfig.isMainAccount = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),
                    RoamConstants.ROAM_CONFIG_MAIN + longUserId, false);
            // A session with no stored value defaults to roaming on, while main-account and
            // sync-success default to false.
            roamConfig.isRoamOpen = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),
                    RoamConstants.ROAM_CONFIG_OPEN + longUserId, true);
            roamConfig.isRoamSyncSuccess = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),
                    RoamConstants.ROAM_CONFIG_SYNC + longUserId, false);
            configHashMap.put(longUserId, roamConfig);

        }
    }
}
