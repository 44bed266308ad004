/*
 * Base for cart view holders. createView builds the root view, and an optional interceptor may
 * supply it or take over its setup. bind checks the data type and sends the data to the
 * interceptor or to onBind. unbind does the reverse and clears any saved layout. setHolderShowing
 * hides a row by collapsing it to height 1 with zero margins, and restores the saved values when
 * the row is shown. It does nothing until createView has set a root view with layout params.
 */
package com.alibaba.android.cart.kit.core;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.utils.Preconditions;
import com.taobao.android.trade.event.EventCenter;

/**
 * ViewHolder 基类
 *
 * @param <DATA_TYPE> ViewHolder绑定的数据类型
 */
public abstract class AbsCartViewHolder<VIEW_TYPE extends View, DATA_TYPE> {
    protected Context mContext;

    protected Resources mResources;

    protected LayoutInflater mLayoutInflater;

    protected Class<? extends DATA_TYPE> mDataClass;

    protected VIEW_TYPE mRootView;

    protected AbsCartEngine<?, ? extends ICartAdapterView<?>> mEngine;

    protected DATA_TYPE mData;

    protected EventCenter mEventCenter;

    /**
     * Set only when a view holder class is passed in, and null otherwise.
     */
    protected IViewHolderInterceptor<VIEW_TYPE, DATA_TYPE> mViewHolderInterceptor;

    /**
     * 下面参数是为了缓存显示已经首次getView后的显示相关对象，特别是高度和margin top和bottom
     */
    private static final int DEFAULTVALUE = -100;

    protected int mLastHeight = DEFAULTVALUE;
    protected int mLastMarginTop = DEFAULTVALUE;
    protected int mLastMarginBottom = DEFAULTVALUE;
    /**
     * True while the row is hidden with its values saved. This stops a second hide from
     * overwriting them with the collapsed 1/0/0.
     */
    protected boolean lastLayoutParamasHasSet=false;

    public AbsCartViewHolder(@NonNull Context context,
                             AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                             Class<? extends DATA_TYPE> clazz) {
        this(context, engine, clazz, null);
    }

    public AbsCartViewHolder(@NonNull Context context,
                             AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                             Class<? extends DATA_TYPE> dataClazz,
                             Class<? extends AbsCartViewHolder<VIEW_TYPE, DATA_TYPE>> viewHolderClass) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mResources = mContext.getResources();
        mEngine = engine;
        mEventCenter = engine.getService(EventCenter.class);
        mDataClass = dataClazz;
        if (viewHolderClass != null) {
            // When a view holder class is given, the engine must provide this indexer, because its
            // result is dereferenced.
            IViewHolderInterceptorIndexer holderInterceptorIndexer = mEngine.
                    getService(IViewHolderInterceptorIndexer.class);
            mViewHolderInterceptor = holderInterceptorIndexer.findViewHolderInterceptor(viewHolderClass);
        }
    }

    /**
     * 生成基础的View
     */
    public final VIEW_TYPE createView(@Nullable final ViewGroup parent) {
        // The interceptor gets the first chance to build the view. If it returns null,
        // onCreateView builds it. Without an interceptor, a second call reuses the existing root
        // view.
        if (mViewHolderInterceptor != null) {
            mRootView = mViewHolderInterceptor.onCreateView(parent);
        }

        if (mRootView == null) {
            mRootView = onCreateView(parent);
        }

        // An interceptor returning true means it did the setup, so onViewCreated is skipped.
        // onApplyStyle runs in every case.
        if (mViewHolderInterceptor != null && mViewHolderInterceptor.onViewCreated(mRootView)) {
        } else {
            onViewCreated(mRootView);
        }

        onApplyStyle();

        return mRootView;
    }

    /**
     * 绑定数据
     *
     * @param data 待绑定数据
     */
    public final void bind(@NonNull Object data) {
        Preconditions.checkNotNull(data, "Data must not be null!");
        if (mDataClass == null) {
            throw new RuntimeException("mDataClass must not be null");
        }
        // Subtypes are accepted. With mDataClass CharSequence, a String passes but an Integer
        // throws.
        if (!mDataClass.isAssignableFrom(data.getClass())) {
            throw new RuntimeException("Data must not be other types instead of " + mDataClass.getName());
        }

        mData = mDataClass.cast(data);
        mEngine.getService(IViewHolderHelper.class);
        // Same pattern as in createView: a true return from the interceptor replaces onBind.
        if (mViewHolderInterceptor != null && mViewHolderInterceptor.onBind(this, mData)) {
        } else {
            onBind(mData);
        }
    }

    /**
     * 去绑定ViewHolder
     */
    public final void unbind() {
        mEngine.getService(IViewHolderHelper.class);
        if (mViewHolderInterceptor != null && mViewHolderInterceptor.onUnbind(this)) {
        } else {
            onUnbind();
        }

        // Clears the saved layout so a recycled holder does not restore another item's height or
        // margins; a hidden holder keeps them so showing can still undo the hidden layout.
        if (!lastLayoutParamasHasSet) {
            mLastHeight = DEFAULTVALUE;
            mLastMarginTop = DEFAULTVALUE;
            mLastMarginBottom = DEFAULTVALUE;
        }

    }

    /**
     * ViewHolder 刷新接口
     */
    public final void refresh() {
        // Rebinds through bind, so the type checks and interceptor run again. Before the first
        // bind this does nothing.
        if (mData != null) {
            bind(mData);
        }
    }

    /**
     * 创建ViewHolder的根View
     *
     * @return 根View
     */
    protected abstract VIEW_TYPE onCreateView(@Nullable ViewGroup parent);

    /**
     * VIEW_TYPE创建后，做补充设置，比如绑定事件等
     */
    protected abstract void onViewCreated(@NonNull VIEW_TYPE view);

    /**
     * 数据绑定到ViewHolder上的事件
     *
     * @param data
     */
    protected abstract void onBind(DATA_TYPE data);

    /**
     * 数据自ViewHolder上去掉
     */
    protected void onUnbind() {

    }

    /**
     * 更新样式
     */
    protected void onApplyStyle() {

    }

    /**
     * 获取当前ViewHolder绑定的数据
     */
    public final DATA_TYPE getData() {
        return mData;
    }

    /**
     * 获取当前ViewHolder的显示View
     */
    public final VIEW_TYPE getView() {
        return mRootView;
    }

    /**
     * 获取当前ViewHolder引擎
     */
    public final AbsCartEngine<?, ? extends ICartAdapterView<?>> getEngine() {
        return mEngine;
    }

    /**
     * 隐藏或者显示Item项，main adapter要求此功能使用 LayoutParams.height=1来实现
     */
    public void setHolderShowing(boolean isShowing) {
        if (mRootView != null && mRootView.getLayoutParams() != null) {
            final android.view.ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                final ViewGroup.MarginLayoutParams glp = (ViewGroup.MarginLayoutParams) lp;
                if (isShowing) {
                    // Restores only the values that were saved. Hiding a row with height
                    // WRAP_CONTENT (-2) and margins 8 and 4 saves -2/8/4 and sets 1/0/0; showing
                    // it puts -2/8/4 back.
                    if (mLastHeight != DEFAULTVALUE) {
                        glp.height = mLastHeight;
                    }
                    if (mLastMarginTop != DEFAULTVALUE) {
                        glp.topMargin = mLastMarginTop;
                    }
                    if (mLastMarginBottom != DEFAULTVALUE) {
                        glp.bottomMargin = mLastMarginBottom;
                    }
                    if (mRootView.getVisibility() != View.VISIBLE) {
                        mRootView.setVisibility(View.VISIBLE);
                    }
                    // Cleared so the next hide saves fresh values.
                    lastLayoutParamasHasSet=false;
                } else {
                    if(!lastLayoutParamasHasSet) {
                        mLastHeight = glp.height;
                        mLastMarginTop = glp.topMargin;
                        mLastMarginBottom = glp.bottomMargin;
                        lastLayoutParamasHasSet=true;
                    }
                    // Uses height 1 rather than 0, as the method's doc says the main adapter
                    // requires.
                    glp.height = 1;
                    glp.topMargin = 0;
                    glp.bottomMargin = 0;
                    if (View.GONE != mRootView.getVisibility()) {
                        mRootView.setVisibility(View.GONE);
                    }
                }
                // Set again so the view picks up the changed params.
                mRootView.setLayoutParams(glp);
            }
        }
    }
}
