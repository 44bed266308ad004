/*
 * Stores and reads config items as strings in the app's private SharedPreferences, one file per
 * store name, with each item under its key prefix joined to its key.
 */
package mtopsdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置项的本地存储：每个 store 一个 SharedPreferences，键为 前缀+键名
 */
public class ConfigStoreManager {
    private static final ConfigStoreManager instance = new ConfigStoreManager();

    public static ConfigStoreManager getInstance() {
        return instance;
    }

    public boolean saveConfigItem(Context context, String storeName, String keyPrefix, String key, String value) {
        // Without a context or a key it writes nothing and reports false.
        if (context == null || key == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return sp.edit().putString(keyPrefix + key, value).commit();
    }

    public String getConfigItem(Context context, String storeName, String keyPrefix, String key) {
        if (context == null || key == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // Null when the item was never saved.
        return sp.getString(keyPrefix + key, null);
    }
}
