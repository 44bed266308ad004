/*
 * Base for view holders tied to a ViewEngine. createView keeps the subclass-built view as the root
 * that getRootView returns, and bindData hands a component to the subclass. getRootView returns
 * null until createView has run.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.taobao.android.ultron.common.model.IDMComponent;

public abstract class AbsViewHolder {

    protected ViewEngine mEngine;

    protected View mRootView;

    public AbsViewHolder(ViewEngine engine) {
        this.mEngine = engine;
    }

    /**
     * parent may be null, and each call replaces the stored root.
     */
    public final View createView(@Nullable ViewGroup parent) {
        mRootView = onCreateView(parent);
        return mRootView;
    }

    public final void bindData(IDMComponent component) {
        onBindData(component);
    }

    public final View getRootView() {
        return mRootView;
    }
    protected abstract View onCreateView(@Nullable ViewGroup parent);

    protected abstract void onBindData(@NonNull IDMComponent component);
}
