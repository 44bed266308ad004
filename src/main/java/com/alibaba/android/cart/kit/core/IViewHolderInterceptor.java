/*
 * Hooks around a cart view holder's life: building its view, right after the view exists, and
 * after data is bound or unbound, with each hook returning a boolean to its caller. SimpleImpl is
 * a do-nothing base whose methods return null or false, and it holds a context and an inflater
 * ready for subclasses.
 */
package com.alibaba.android.cart.kit.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.CartGlobal;

/**
 * 对视图的拦截
 */
public interface IViewHolderInterceptor<VIEW_TYPE extends View, DATA_TYPE> {

    /**
     * 创建视图
     */
    VIEW_TYPE onCreateView(@Nullable ViewGroup parent);

    /**
     * 当视图创建以后
     */
    boolean onViewCreated(@NonNull VIEW_TYPE view);

    /**
     * 当 view 绑定数据以后
     */
    boolean onBind(AbsCartViewHolder<VIEW_TYPE, DATA_TYPE> viewHolder, DATA_TYPE data);

    /**
     * 当 view 解绑数据以后
     */
    boolean onUnbind(AbsCartViewHolder<VIEW_TYPE, DATA_TYPE> viewHolder);

    class SimpleImpl<VIEW_TYPE extends View, DATA_TYPE> implements IViewHolderInterceptor<VIEW_TYPE, DATA_TYPE> {

        /**
         * Taken from the application held by CartGlobal.INSTANCE when the object is constructed.
         * The inflater below is built from this field, so this field must be initialized first.
         */
        protected Context mContext = CartGlobal.INSTANCE.getApplication();
        protected LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

        @Override
        public VIEW_TYPE onCreateView(@Nullable ViewGroup parent) {
            return null;
        }

        @Override
        public boolean onViewCreated(@NonNull VIEW_TYPE view) {
            return false;
        }

        @Override
        public boolean onBind(AbsCartViewHolder<VIEW_TYPE, DATA_TYPE> viewHolder, DATA_TYPE data) {
            return false;
        }

        @Override
        public boolean onUnbind(AbsCartViewHolder<VIEW_TYPE, DATA_TYPE> viewHolder) {
            return false;
        }
    }
}
