/*
 * A LinearLayout base for package-list rows that keeps the Context it was built with and a
 * row-operation listener in protected fields, so subclasses can use them; both shorter
 * constructors chain to the three-argument one, so mContext is set on every path.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import tb.AdapterClickListener;
import tb.ComponentRegistry;

public class BasePackageListItemView extends LinearLayout {

    static {
        ComponentRegistry.register(2092748401);
    }

    protected AdapterClickListener onPackageListItemOperateListener;// 列表中item上的操作事件
    protected Context mContext;

    public BasePackageListItemView(Context context) {
        this(context, null);
    }

    public BasePackageListItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePackageListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    /**
     * Replaces any earlier listener; null is stored as is, which clears it.
     */
    public void setOnPackageListItemOperateListener(AdapterClickListener onPackageListItemOperateListener) {
        this.onPackageListItemOperateListener = onPackageListItemOperateListener;
    }
}
