/*
 * Base FrameLayout for recommendation cards. build must run before bindData: it inflates through
 * onCreateView, collects the view units with buildViewBindList, and obtains the binder from
 * createBinder. bindData then has the binder apply the model to those units and calls onBindData,
 * while attaching to and detaching from the window call onShow and onHide.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.util.RLog;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseViewContainer<T extends BaseViewBinder> extends FrameLayout {
    /**
     * Set only at the end of build; bindData checks it to log when build was skipped.
     */
    private boolean isBuildMethodCalled;
    @Nullable
    private List<ViewProcessUnit> viewBindList;
    @Nullable
    private T mBinder;

    protected BaseViewContainer(Context context) {
        super(context);
    }

    public void build() {
        onCreateView();
        // The list is created after onCreateView, so buildViewBindList can look up the inflated
        // child views.
        viewBindList = new LinkedList<>();
        buildViewBindList(viewBindList);
        mBinder = createBinder();
        // A null binder is only logged; bindData then skips binding but still calls onBindData.
        if (mBinder == null) {
            RLog.e("RecommendSDK fetal error.", new NullPointerException("binder is null."));
        }
        isBuildMethodCalled = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onFinishInflateFromXML();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onHide();
    }

    protected abstract void onCreateView();

    protected abstract void onFinishInflateFromXML();

    public void bindData(@NonNull RecommendBaseModel data) {
        // A skipped build is logged rather than thrown; the binder and list are then null, so
        // binding is skipped and only onBindData runs.
        if (!isBuildMethodCalled) {
            RLog.e("Necessary preceding method not called.", new BuildMethodNotCalledError());
        }
        if (getBinder() != null && viewBindList != null) {
            getBinder().bindView(data, this, viewBindList);
        }
        onBindData(data);
    }

    protected abstract void onShow();

    protected abstract void onHide();

    protected abstract void buildViewBindList(List<ViewProcessUnit> viewBindList);

    @Nullable
    protected abstract T createBinder();

    @Nullable
    protected T getBinder() {
        return mBinder;
    }

    protected abstract void onBindData(RecommendBaseModel data);

    public static class BuildMethodNotCalledError extends Error {
        public BuildMethodNotCalledError() {
            super("BaseViewContainer.build() method has not been called.");
        }
    }
}
