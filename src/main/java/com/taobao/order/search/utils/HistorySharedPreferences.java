package com.taobao.order.search.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.order.pojo.search.component.HistoryComponent;
import com.taobao.order.search.receiver.ReceiverManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order search history: the last MAX_KEYS keys, newest first, kept in the app's preferences.
 * Each change is broadcast (ReceiverManager) so that an open search page shows it.
 */
public class HistorySharedPreferences {

    public static final int MAX_KEYS = 6;
    private static final String FILE = "order_search_history";
    private static final String KEY = "keys";
    /** Keys are stored joined by this character, which a typed key can't hold. */
    private static final String SEPARATOR = "\n";

    private static HistorySharedPreferences sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private HistorySharedPreferences(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized HistorySharedPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HistorySharedPreferences(context);
        }
        return sInstance;
    }

    public List<String> getSearchKeys() {
        String stored = mPrefs.getString(KEY, "");
        List<String> keys = new ArrayList<String>();
        if (!TextUtils.isEmpty(stored)) {
            keys.addAll(Arrays.asList(stored.split(SEPARATOR)));
        }
        return keys;
    }

    /** The history as a search page row, or null without any key. */
    public HistoryComponent getSearchHistoryComponent() {
        List<String> keys = getSearchKeys();
        if (keys.isEmpty()) {
            return null;
        }
        HistoryComponent component = new HistoryComponent();
        component.searchKeys = keys;
        return component;
    }

    /** Puts key first; a key searched before moves to the front, and the oldest past MAX_KEYS goes. */
    public void saveSearchHistory(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String clean = key.replace(SEPARATOR, " ").trim();
        if (clean.isEmpty()) {
            return;
        }
        List<String> keys = getSearchKeys();
        keys.remove(clean);
        keys.add(0, clean);
        while (keys.size() > MAX_KEYS) {
            keys.remove(keys.size() - 1);
        }
        mPrefs.edit().putString(KEY, TextUtils.join(SEPARATOR, keys)).apply();
        ReceiverManager.sendBroadcastHistoryChange(mContext);
    }

    public void clearHistory() {
        mPrefs.edit().remove(KEY).apply();
        ReceiverManager.sendBroadcastHistoryChange(mContext);
    }
}
