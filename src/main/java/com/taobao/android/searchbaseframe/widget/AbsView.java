package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;

import com.taobao.android.searchbaseframe.SCore;

/**
 * Base of the MVP views: holds the presenter; the core is the presenter's widget's.
 */
public abstract class AbsView<VIEW, PRESENTER> implements IView<VIEW, PRESENTER> {
    private PRESENTER mPresenter;
    protected Activity mActivity;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setPresenter(PRESENTER presenter) {
        mPresenter = presenter;
    }

    @Override
    public PRESENTER getPresenter() {
        return mPresenter;
    }

    public SCore getCore() {
        return ((IWidget) ((IPresenter) mPresenter).getWidget()).getCore();
    }
}
