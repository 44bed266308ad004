package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view widget split into a presenter and a view, which the subclass creates
 * (createIPresenter, createIView). Both are made, joined and the presenter started (init) when the
 * widget is built; the view is created on first need.
 */
public abstract class MVPWidget<V extends View, IV extends IView, IP extends IPresenter, MODEL, BEAN>
        extends ViewWidget<BEAN, V, MODEL> {
    private final IP mPresenter;
    private final IV mIView;

    @SuppressWarnings("unchecked")
    public MVPWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, MODEL model,
                     @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
        mPresenter = createIPresenter();
        mIView = createIView();
        mPresenter.setWidget(this);
        mPresenter.setIView(mIView);
        mIView.setPresenter(mPresenter);
        mIView.init(activity);
        mPresenter.init();
    }

    protected abstract IP createIPresenter();

    protected abstract IV createIView();

    public IP getPresenter() {
        return mPresenter;
    }

    public IV getIView() {
        return mIView;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected V onCreateView() {
        return (V) mIView.createView(mActivity, mContainer);
    }

    @Override
    protected void onComponentDestroy() {
        mPresenter.destroy();
    }
}
