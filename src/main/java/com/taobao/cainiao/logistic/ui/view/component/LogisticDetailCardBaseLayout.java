/*
 * Abstract base for card layouts: the constructor inflates the subclass's layout into this view
 * and then calls initView, in that order, so initView can find the inflated children. Both hooks
 * run inside the super constructor, before subclass field initializers, so any initializer would
 * reset values that initView set.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import tb.ComponentRegistry;

/**
 * 文件名：LogisticDetailCardBaseLayout
 * 描述： 卡片布局基类
 *
 */

public abstract class LogisticDetailCardBaseLayout extends LinearLayout {

    /**
     * Assigned before the hooks run, so subclasses can already use it in initView.
     */
    protected Context mContext;

    static {
        ComponentRegistry.register(-1010428738);
    }

    public LogisticDetailCardBaseLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailCardBaseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initView();
}
