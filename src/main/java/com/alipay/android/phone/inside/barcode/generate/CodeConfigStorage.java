/*
 * Persists the default and the last code configuration in the security guard dynamic data store,
 * with one in-memory map per kind as a read cache. Keys carry the store key from RunningConfig as
 * a suffix, so each store key gets its own pair of entries. Saves write the map first and then the
 * store. Reads check the map and load and parse from the store only on a miss.
 */
package com.alipay.android.phone.inside.barcode.generate;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alipay.android.phone.inside.barcode.generate.model.CodeConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class CodeConfigStorage {
    static final String                                TAG           = "inside";
    /**
     * Created lazily by getDynamicStore and kept once obtained. It stays null if creation threw,
     * so the next call tries again.
     */
    private 	      IDynamicDataStoreComponent       mDynamicStore = null;

    /**
     * Keyed by the full store key, so a change of RunningConfig's store key reads a different
     * entry instead of the previous one.
     */
    private final     Map<String, CodeConfig> 	       mDefaultCodeConfig = new HashMap<String, CodeConfig>();
    private final     Map<String, CodeConfig> 	       mLastCodeConfig = new HashMap<String, CodeConfig>();

    /**
     * 获取安全键值存储组件
     * @param context
     * @return
     */
    private IDynamicDataStoreComponent getDynamicStore(Context context) {
        // Returns null when the component cannot be obtained; callers then fail on the call made
        // on it, and their catch handles that.
        if (mDynamicStore != null) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage:: 001");
            return mDynamicStore;
        }

        LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage:: 001");

        try {
            mDynamicStore = SecurityGuardManager.getInstance(context).getDynamicDataStoreComp();
        } catch (Throwable error) {
            LoggerFactory.getTraceLogger().print(TAG, error);
        }

        LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage:: 002");

        return mDynamicStore;
    }

    /**
     * 保存默认码配置
     * @param context
     * @param codeConfig
     */
    public void saveDefaultCodeConfig(Context context, CodeConfig codeConfig) {
        if (codeConfig == null) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::saveDefautlCodeConfig > codeConfig is null");
            return;
        }
        try {
            String codeConfigKey = getDefautlCodeKey();
            // The map is updated before the store write. If the store is unavailable or throws,
            // the config is still served from memory for the rest of the process but is not
            // persisted.
            mDefaultCodeConfig.put(codeConfigKey, codeConfig);
            String value = codeConfig.serializeJson();

            IDynamicDataStoreComponent dynamicStore = getDynamicStore(context);
            dynamicStore.putString(codeConfigKey, value);
        } catch (Throwable throwable) {
            LoggerFactory.getExceptionLogger().addException("barcode", "SaveDefaultCodeConfigEx", throwable);
        }
    }

    /**
     * 保存上次使用的支付信息
     * @param context
     * @param codeConfig
     */
    public void saveLastCodeConfig(Context context, CodeConfig codeConfig) {
        if (codeConfig == null) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::saveLastCodeConfig > codeConfig is null");
            return;
        }
        try {
            String codeConfigKey = getLastCodeKey();
            // Same order as the default save: memory first, then the persistent store.
            mLastCodeConfig.put(codeConfigKey, codeConfig);

            String value = codeConfig.serializeJson();
            IDynamicDataStoreComponent dynamicStore = getDynamicStore(context);
            dynamicStore.putString(codeConfigKey, value);
        } catch (Throwable throwable) {
            LoggerFactory.getExceptionLogger().addException("barcode", "SaveLastCodeConfigEx", throwable);
        }
    }

    /**
     * 获取默认码配置
     * @param context
     * @return
     * @throws Exception
     */
    public CodeConfig getDefautlCodeConfig(Context context) throws Exception {
        CodeConfig codeConfig = null;
        String codeConfigKey = getDefautlCodeKey();
        // A cache hit returns without touching the store. containsKey is enough because only
        // non-null configs are ever put into this map.
        if (mDefaultCodeConfig.containsKey(codeConfigKey)) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getDefautlCodeConfig 000");
            codeConfig = mDefaultCodeConfig.get(codeConfigKey);

        } else {
            try {
                IDynamicDataStoreComponent dynamicStore = getDynamicStore(context);

                LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getDefautlCodeConfig 003");
                String value = dynamicStore.getString(codeConfigKey);

                LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getDefautlCodeConfig 004");
                codeConfig = CodeConfig.parse(value);
            } catch (Throwable error) {
                LoggerFactory.getTraceLogger().error(TAG, error);
            }

            // A null result, from a missing entry or a failed read or parse, is not cached, so the
            // store is read again on the next call.
            if (codeConfig != null) {
                mDefaultCodeConfig.put(codeConfigKey, codeConfig);
            }
        }

        return codeConfig;
    }

    /**
     * 返回上次使用的支付信息
     * @param context
     * @return
     * @throws Exception
     */
    public CodeConfig getLastCodeConfig(Context context) throws Exception {
        CodeConfig codeConfig = null;
        String codeConfigKey = getLastCodeKey();
        // Mirrors getDefautlCodeConfig with the last-config key and map: a cache hit first,
        // otherwise a load and parse from the store.
        if (mLastCodeConfig.containsKey(codeConfigKey)) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getLastCodeConfig 000");
            codeConfig = mLastCodeConfig.get(codeConfigKey);

        } else {
            try {
                LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getLastCodeConfig 001");
                IDynamicDataStoreComponent dynamicStore = getDynamicStore(context);

                LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getLastCodeConfig 003");
                String value = dynamicStore.getString(codeConfigKey);
                LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getLastCodeConfig 004");
                codeConfig = CodeConfig.parse(value);
            } catch (Throwable error) {
                LoggerFactory.getTraceLogger().error(TAG, error);
            }

            // Only a parsed config is cached; a miss is retried on each call.
            if (codeConfig != null) {
                mLastCodeConfig.put(codeConfigKey, codeConfig);
            }
        }

        return codeConfig;
    }

    private String getDefautlCodeKey() {
        // An empty store key is only logged, and the key is still built with it as the suffix.
        String storeKey = RunningConfig.getStoreKey();
        if (TextUtils.isEmpty(storeKey)) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getDefautlCodeKey > storeKey empty!");
        }

        return "opt_def_code_config_" + storeKey;
    }

    /**
     * Same scheme as getDefautlCodeKey with a different prefix, so the two kinds never share an
     * entry.
     */
    private String getLastCodeKey() {
        String storeKey = RunningConfig.getStoreKey();
        if (TextUtils.isEmpty(storeKey)) {
            LoggerFactory.getTraceLogger().info(TAG, "CodeConfigStorage::getDefautlCodeKey > storeKey empty!");
        }

        return "opt_last_code_config_" + storeKey;
    }

}
