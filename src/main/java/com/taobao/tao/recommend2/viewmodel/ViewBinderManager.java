/*
 * Enum singleton that hands out one binder per binder type. getBinderInstance creates the binder
 * on first request and caches it in a static map, so every container asking for the same type
 * shares one instance. The model overload uses the model's own type as the key.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.model.RecommendBaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton View Binder Manager<br/>
 * Get the binder class instance from here
 */

public enum ViewBinderManager {
    INSTANCE;

    /**
     * Keyed by binder type; only binders that were created are stored.
     */
    private static final Map<Integer, ? super BaseViewBinder> BINDERS_MAP = new HashMap<>();

    @Nullable
    public <T extends BaseViewBinder> T getBinderInstance(final @IntRange(from = 0, to = 11) int type) {
        // fetch binder from cache at first
        @SuppressWarnings("unchecked") T cachedBinder = (T) BINDERS_MAP.get(type);
        // A cache hit skips creation, so any state a binder keeps is shared by all cards that use
        // it.
        if (cachedBinder != null) {
            return cachedBinder;
        }
        // create single view binder according to type
        T binder;
        switch (type) {
            case 0:
                binder = (T) new ItemViewBinder();
                break;
            case 1:
                binder = (T) new AskGuysViewBinder();
                break;
            case 2:
                binder = (T) new ShopFourItemViewBinder();
                break;
            case 3:
                binder = (T) new ShareListViewBinder();
                break;
            case 4:
            // Types 4 and 9 build the same binder class, but each key caches its own instance.
            case 9:
                binder = (T) new NewsInfoViewBinder();
                break;
            case 5:
                binder = (T) new ColumnsViewBinder();
                break;
            case 6:
                binder = (T) new PicHeadViewBinder();
                break;
            case 7:
                binder = (T) new ActivityViewBinder();
                break;
            case 8:
                binder = (T) new VideoViewBinder();
                break;
            case 10:
                binder = (T) new DinamicViewBinder();
                break;
            case 11:
                binder = (T) new HybridLineViewBinder();
                break;
            default:
                // An unknown type returns null and is not cached, so each later call with it runs
                // the switch again and again returns null.
                return null;
        }
        BINDERS_MAP.put(type, binder);
        return binder;
    }

    /**
     * Get the binder instance for the designated model
     */
    @Nullable
    public <T extends BaseViewBinder> T getBinderInstance(@Nullable RecommendBaseModel model) {
        if (model != null) {
            // The raw model type is used as is, so a type outside the switch gives null.
            return getBinderInstance(model.getType());
        } else {
            return null;
        }
    }
}
