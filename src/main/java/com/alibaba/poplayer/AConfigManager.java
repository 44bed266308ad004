/*
 * Keeps the main-thread cache that PopLayer reads when an event arrives: the raw config set, the
 * items parsed from it, and the device black list. updateCacheConfigAsync fills it off the main
 * thread from the face adapter. findAndCheckConfigItem hands the cached items to the subclass's
 * own lookup, and customizePopLayerByConfig forwards to the subclass hook. Until the first load
 * ends, the item list is empty and the black list is null, so nothing matches and no model is
 * blocked.
 */
package com.alibaba.poplayer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Caches the config items that the face adapter names in its config set (a comma-separated list of
 * uuids, each item a JSON text) and the build black list; subclasses pick the item for an event.
 */
public abstract class AConfigManager<T extends IConfigItem> {
    /**
     * Target class used by fastjson to parse each item's JSON.
     */
    private final Class<T> mItemClass;
    private PopLayer mPopLayer;
    private String mCurrentConfigSet;
    /**
     * An immutable empty list until the first load; it is always replaced whole, never changed in
     * place.
     */
    private List<T> mCurrentConfigItems = Collections.emptyList();
    private String mBuildBlackList;
    /**
     * The last load started; a load still running is cancelled when a new one starts.
     */
    private AsyncTask<Void, Void, Object[]> mTask;

    protected AConfigManager(Class<T> itemClass) {
        mItemClass = itemClass;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isConfigStringEmpty(String config) {
        return TextUtils.isEmpty(config) || TextUtils.isEmpty(config.trim());
    }

    protected abstract void onCustomizePopLayerByConfig(Activity innerActivity, IConfigItem targetConfigItem,
                                                        PenetrateWebViewContainer wvContainer);

    protected abstract IConfigItem findAndCheckConfigItem(PopLayer.Event event, List<T> configItemSets,
                                                          Activity currentActivity, PopLayer popLayer) throws ParseException;

    final String getCurrentConfigSet() {
        return mCurrentConfigSet;
    }

    /**
     * The black list holds device models, comma-separated; PopLayer pops nothing on those.
     */
    final boolean isInBlackList() {
        if (isConfigStringEmpty(mBuildBlackList)) {
            return false;
        }
        // Compares each trimmed entry to Build.MODEL, ignoring case: the list " X1 , Y2" blocks a
        // device reporting "y2".
        for (String model : mBuildBlackList.split(",")) {
            if (model.trim().equalsIgnoreCase(Build.MODEL)) {
                PopLayerLog.Logi("ConfigManager.isInBlackList?model=%s", Build.MODEL);
                return true;
            }
        }
        return false;
    }

    final IConfigItem findAndCheckConfigItem(PopLayer.Event event, Activity activity) throws ParseException {
        return findAndCheckConfigItem(event, mCurrentConfigItems, activity, mPopLayer);
    }

    final void customizePopLayerByConfig(Activity activity, IConfigItem config, PenetrateWebViewContainer wvContainer) {
        onCustomizePopLayerByConfig(activity, config, wvContainer);
    }

    /**
     * Reads the config set, its items and the black list off the main thread; the newest read
     * replaces the cache on the main thread.
     */
    final void updateCacheConfigAsync(final Context context, final PopLayer popLayer) {
        mPopLayer = popLayer;
        // A cancelled AsyncTask does not run onPostExecute, so a slow earlier read cannot
        // overwrite a newer one.
        if (mTask != null && AsyncTask.Status.FINISHED != mTask.getStatus()) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                List<T> items = new ArrayList<T>();
                String configSet = null;
                String blackList = null;
                try {
                    configSet = popLayer.mFaceAdapter.getConfigSet(context, popLayer);
                    blackList = popLayer.mFaceAdapter.getConfigBuildBlackList(context, popLayer);
                    if (!isConfigStringEmpty(configSet)) {
                        // Each uuid is fetched and parsed on its own, so one bad item is logged
                        // and skipped while the rest load.
                        for (String uuid : configSet.split(",")) {
                            String json = popLayer.mFaceAdapter.getConfigItemByUuid(context, popLayer, uuid.trim());
                            try {
                                T item = JSON.parseObject(json, mItemClass);
                                if (item != null) {
                                    // Keeps the raw JSON on the item alongside the parsed fields.
                                    item.setJsonString(json);
                                    items.add(item);
                                }
                            } catch (Throwable e) {
                                PopLayerLog.dealException("ConfigManager.updateCacheConfig.parse.error?uuid=" + uuid, e);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A failure in the adapter calls keeps what was read before it. If the black
                    // list call throws, configSet is kept, the black list stays null and no items
                    // load.
                    PopLayerLog.dealException("ConfigManager.updateCacheConfig.error", e);
                }
                // Returned as one array so all three values reach the main thread together.
                return new Object[]{configSet, items, blackList};
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object[] result) {
                // Runs on the main thread and replaces all three values at once, even with the
                // null or empty values of a failed read.
                mCurrentConfigSet = (String) result[0];
                mCurrentConfigItems = (List<T>) result[1];
                mBuildBlackList = (String) result[2];
                PopLayerLog.Logi("ConfigManager.updateCacheConfig.done?configSet=%s", mCurrentConfigSet);
            }
        };
        mTask.execute();
    }
}
