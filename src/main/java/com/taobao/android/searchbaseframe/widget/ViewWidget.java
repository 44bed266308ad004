package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A widget with a model and a view. The view is created on first need (onCreateView, then
 * findAllViews) and put into the parent through the ViewSetter, or added to the container when no
 * setter is given.
 */
public abstract class ViewWidget<BEAN, VIEW extends View, MODEL> extends Widget implements IViewWidget<BEAN, VIEW> {
    protected MODEL mModel;
    @Nullable
    protected ViewGroup mContainer;
    @Nullable
    protected ViewSetter mSetter;
    protected VIEW mView;
    protected BEAN mBean;
    private boolean mAttached;

    public ViewWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, MODEL model,
                      @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent);
        mModel = model;
        mContainer = container;
        mSetter = setter;
    }

    public MODEL getModel() {
        return mModel;
    }

    @Nullable
    public ViewGroup getContainer() {
        return mContainer;
    }

    @Nullable
    public BEAN getBean() {
        return mBean;
    }

    protected abstract VIEW onCreateView();

    /** Looks up the child views once the view is created. */
    protected void findAllViews() {
    }

    /** A view of this widget's view by its id, or null before the view is made. */
    protected View findView(int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    @Override
    public VIEW getView() {
        return mView;
    }

    @Override
    public boolean isViewCreated() {
        return mView != null;
    }

    @Override
    public void ensureView() {
        if (mView == null) {
            mView = onCreateView();
            if (mView != null) {
                findAllViews();
            }
        }
    }

    @Override
    public void attachToContainer() {
        ensureView();
        if (mAttached || mView == null) {
            return;
        }
        mAttached = true;
        if (mSetter != null) {
            mSetter.onAddView(mView);
        } else if (mContainer != null && mView.getParent() == null) {
            mContainer.addView(mView);
        }
    }

    @Override
    public void removeFromContainer() {
        if (!mAttached || mView == null) {
            return;
        }
        mAttached = false;
        if (mSetter != null) {
            mSetter.onRemoveView(mView);
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    @Override
    public void bindWithData(BEAN bean) {
        mBean = bean;
        ensureView();
        onBind(bean);
    }

    /** Shows the bean in the view. */
    protected void onBind(BEAN bean) {
    }

    public void setVisibility(int visibility) {
        if (mView != null) {
            mView.setVisibility(visibility);
        }
    }

    @Override
    public void destroyAndRemoveFromParent() {
        removeFromContainer();
        destroyComponent();
    }
}
