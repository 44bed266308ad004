/*
 * Looks up the interceptor for an exact view holder class. DefaultImpl answers from a map keyed by
 * class and returns null when the class has no entry; the stored value is cast unchecked to the
 * caller's view and data types.
 */
package com.alibaba.android.cart.kit.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 索引《ViewHolder类型，ViewHolderInterceptor》
 *
 */
public interface IViewHolderInterceptorIndexer {

    <VIEW_TYPE extends View, DATA_TYPE> IViewHolderInterceptor<VIEW_TYPE, DATA_TYPE> findViewHolderInterceptor(Class<? extends AbsCartViewHolder<VIEW_TYPE, DATA_TYPE>> clazz);

    class DefaultImpl implements IViewHolderInterceptorIndexer {

        private final Map<Class<?>, IViewHolderInterceptor> interceptors = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <VIEW_TYPE extends View, DATA_TYPE> IViewHolderInterceptor<VIEW_TYPE, DATA_TYPE> findViewHolderInterceptor(Class<? extends AbsCartViewHolder<VIEW_TYPE, DATA_TYPE>> clazz) {
            return this.interceptors.get(clazz);
        }
    }
}
