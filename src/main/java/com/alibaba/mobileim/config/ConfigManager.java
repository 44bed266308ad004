/*
 * Keeps per-account configuration in memory, keyed first by the long user id and then by config
 * file name, with each file held as a JSONObject. Each accepted save is mirrored to one
 * SharedPreferences store under the key userId+fileName. initConfig loads the stored entries back
 * for an account, once per account, and lookups find nothing for an account until it or saveConfig
 * has run. getConfig searches four files in a fixed order and unwraps an optional "data" field.
 * saveConfig swaps in a copied file map, persists it, then posts a ConfigEvent to ConfigCenter.
 */
package com.alibaba.mobileim.config;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    private final static String TAG = "ConfigManager";
    /**
     * Inner maps are fully built before being put and are not changed afterwards, so readers
     * always see a whole map.
     */
    private static Map<String, HashMap<String, JSONObject>> configCache; //账号对应的配置
    /**
     * A true entry marks an account whose stored configs were already loaded, and it makes later
     * initConfig calls return early.
     */
    private static Map<String, Boolean> initCache;//账号是否调用过init

    /**
     * 初始化账号对应的配置，读取shardpreference中的缓存数据
     *
     * @param longUserId 包含appkey的用户id
     */
    public synchronized static void initConfig(String longUserId) {
        // Lazy creation runs under the class lock, and saveConfig creates the map under the same
        // lock, so only one map gets installed.
        if (configCache == null) {
            configCache = new ConcurrentHashMap<String, HashMap<String, JSONObject>>();
        }
        if (initCache == null) {
            initCache = new ConcurrentHashMap<>();
        }
        // The flag is set before loading, so a JSON error below still counts the account as
        // initialised and a later call will not reload it.
        if (initCache.get(longUserId) == null || !initCache.get(longUserId)) {
            initCache.put(longUserId, true);
        } else {
            return;//已经调用过
        }

        SharedPreferences preferences = IMPrefsTools.getPreferences(SysUtil.sApp, ConfigConstants.CONFIG_SP_NAME);
        Map<String, ?> cacheMap = preferences.getAll();
        HashMap<String, JSONObject> configs = new HashMap<String, JSONObject>();
        for (Map.Entry<String, ?> entry : cacheMap.entrySet()) {
            // Keys are the user id followed by the file name, e.g. user "a1" and file "im_common"
            // give the key "a1im_common". The suffix must also pass checkAppMatch.
            if (entry.getKey().startsWith(longUserId)
                    && checkAppMatch(entry.getKey().substring(longUserId.length()))) {//匹配成功
                String configFileName = entry.getKey().substring(longUserId.length());//文件名
                // saveConfig writes these values with putString.
                String objectStr = (String) entry.getValue();//内容
                try {
                    JSONObject jsonObject = new JSONObject(objectStr);
                    configs.put(configFileName, jsonObject);
                } catch (JSONException e) {
                    // A corrupt entry is skipped, and the other files still load.
                    WxLog.e(TAG, "initConfig failed:" + objectStr);
                }
            }
        }
        // Replaces any map already held for this account.
        configCache.put(longUserId, configs);
    }

    /**
     * 查询配置
     *
     * @param longUserId 包含appkey的用户id
     * @param configKey  要查询的key
     * @return 查询到的配置key对应的内容，失败返回null
     */
    public static String getConfig(String longUserId, String configKey) {
        //先在对应appkey下的文件找，再找appkey的common文件，再找im_android，最后找im_common
        String result = getConfig(longUserId, ConfigConstants.getAppFileName(), configKey);
        // An empty string counts as missing and falls through to the next file; only the last step
        // turns an empty result into null. For example, a key present only in im_android is
        // returned by the third lookup.
        if (TextUtils.isEmpty(result)) {
            result = getConfig(longUserId, ConfigConstants.getAppCommonFileName(), configKey);
            if (TextUtils.isEmpty(result)) {
                result = getConfig(longUserId, ConfigConstants.ConfigFileName.IM_ANDROID, configKey);
                if (TextUtils.isEmpty(result)) {
                    result = getConfig(longUserId, ConfigConstants.ConfigFileName.IM_COMMON, configKey);
                    return TextUtils.isEmpty(result) ? null : result;
                }
            }
        }
        return result;
    }

    /**
     * 查询指定AppKey下的配置
     *
     * @param longUserId      包含appkey的用户id
     * @param configFileName  要查询key所在的文件名
     * @param configKey       要查询的key
     * @return 查询到的配置key对应的内容，失败返回null
     */
    public static String getConfig(String longUserId, String configFileName, String configKey) {
        // The cache stays null until initConfig or saveConfig has run.
        if (configCache == null) {//尚未执行初始化
            Log.e(TAG, "configCache null");
            return null;
        }
        // A file for another app prefix returns null without touching the cache.
        if (!checkAppMatch(configFileName)) {
            return null;
        }
        try {
            if (configCache.containsKey(longUserId) && configCache.get(longUserId).containsKey(configFileName)) {//找到对应账号和配置
                JSONObject jsonObject = configCache.get(longUserId).get(configFileName);
                // A "data" field is parsed as nested JSON, and the key is then looked up only
                // inside it; a top-level key with the same name is ignored.
                if (jsonObject.has("data")){
                    JSONObject tempObject = new JSONObject(jsonObject.getString("data"));
                    if (tempObject.has(configKey)) {
                        return tempObject.getString(configKey);
                    } else {
                        WxLog.e(TAG, "1: No value for " + configKey);
                        return null;
                    }
                } else if (jsonObject.has(configKey)) {
                    return jsonObject.getString(configKey);
                }else {
                    WxLog.e(TAG, "2: No value for " + configKey);
                    return null;
                }
            } else {
                if (!configCache.containsKey(longUserId)) {
                    WxLog.e(TAG, "configCache not contain " + longUserId + " " + configKey);
                } else {
                    WxLog.e(TAG, "configCache not contain " + configFileName + " " + configKey + " " + configCache.get(longUserId).size());
                }
                return null;
            }
        } catch (JSONException e) {
            WxLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * 保存指定账号的配置内容到memory和shardpreference中
     *
     * @param longUserId     包含appkey的用户id
     * @param configFileName 账号对应的配置文件名
     * @param jsonObject     保存到文件的json内容
     */
    public static void saveConfig(String longUserId, String configFileName, JSONObject jsonObject) {
        // A rejected name is neither cached, stored nor announced.
        if (!checkAppMatch(configFileName)) {
            return;
        }
        synchronized (ConfigManager.class) {
            if (configCache == null) {
                configCache = new ConcurrentHashMap<String, HashMap<String, JSONObject>>();
            }
            HashMap<String, JSONObject> temp;
            if (configCache.containsKey(longUserId)) {
                // The inner map is copied, changed and swapped in, so a getConfig still reading
                // the old map never sees it change.
                temp = new HashMap<String, JSONObject>(configCache.get(longUserId));
            } else {
                temp = new HashMap<String, JSONObject>();
            }
            temp.put(configFileName, jsonObject);
            configCache.put(longUserId, temp);

            //save in sharepreference
            SharedPreferences preferences = IMPrefsTools.getPreferences(SysUtil.sApp, ConfigConstants.CONFIG_SP_NAME);
            // apply() writes to disk asynchronously, and the in-memory cache above is already
            // updated.
            preferences.edit().putString(longUserId + configFileName, jsonObject.toString()).apply();
        }

        // The notification is sent after the lock is released.
        notifyConfigChanged(longUserId, configFileName);
    }

    /**
     * 获取指定账号配置文件中的所有配置
     *
     * @param longUserId     包含appkey的用户id
     * @param configFileName 账号对应的配置文件名
     * @return 配置key和内容，失败返回null
     */
    private static HashMap<String, String> getConfigs(String longUserId, String configFileName) {
        if (configCache == null) {
            return null;
        } else if (configCache.containsKey(longUserId) && configCache.get(longUserId).containsKey(configFileName)) {
            JSONObject jsonObject = configCache.get(longUserId).get(configFileName);
            try {
                HashMap<String, String> token = new HashMap<String, String>();

                // Only top-level keys are copied, so a file that wraps its values in "data" yields
                // that single key with its string content.
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    token.put(key, jsonObject.getString(key));
                }
                return token;
            } catch (JSONException e) {
                // Any JSONException drops the whole map, and the event then carries null.
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 配置文件内容改变后通知订阅者
     *
     * @param longUserId     包含appkey的用户id
     * @param configFileName 账号对应的配置文件名
     */
    private static void notifyConfigChanged(String longUserId, String configFileName) {
        // The configs may be null when getConfigs fails; the event is still posted.
        HashMap<String, String> configs = getConfigs(longUserId, configFileName);
        ConfigEvent configEvent = new ConfigEvent(configFileName, configs);
        ConfigCenter.getInstance().post(configEvent, longUserId);
    }

    //检查文件名是否和Appkey匹配，im_common和im_android对所有应用可用，其余文件需以当前应用的前缀开头
    private static boolean checkAppMatch(String configFileName) {
        // A null file name throws NullPointerException here.
        if (configFileName.equals(ConfigConstants.ConfigFileName.IM_COMMON) || configFileName.equals(ConfigConstants.ConfigFileName.IM_ANDROID)) {
            return true;
        }
        // For example, app id 164738 gives the prefix "qn", so a file named "qn_x" passes; an id
        // with no case keeps the prefix "im".
        int appId = IMChannel.getAppId();
        String prefix = "im";
        switch (appId) {
            case 3:
                prefix = "tb";
                break;
            case 1:
            case 164738:
                prefix = "qn";
                break;
            case 2:
                prefix = "wx";
                break;
        }
        return configFileName.startsWith(prefix);
    }
}
