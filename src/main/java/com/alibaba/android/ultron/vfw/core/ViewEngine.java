/*
 * Holds a page's context and a service map keyed by class. The constructor seeds the map with a
 * ViewHolderProviderManager built on this engine.
 */
package com.alibaba.android.ultron.vfw.core;

import android.content.Context;

import com.alibaba.android.ultron.vfw.viewholder.ViewHolderProviderManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 奥创视图框架的引擎：页面的上下文与其服务（如ViewHolder提供者管理）
 */
public class ViewEngine implements IServiceManager {

    private Context mContext;
    /**
     * Only the manager added in the constructor is ever put here.
     */
    private Map<Class<?>, Object> mServices = new HashMap<>();

    public ViewEngine(Context context) {
        mContext = context;
        mServices.put(ViewHolderProviderManager.class, new ViewHolderProviderManager(this));
    }

    public Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        // An unchecked cast; it returns null for any class that was never put in the map.
        return (T) mServices.get(clazz);
    }
}
