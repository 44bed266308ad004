package com.taobao.android.searchbaseframe.widget;

/**
 * Base of the MVP presenters: holds the view and the widget.
 */
public abstract class AbsPresenter<IVIEW, WIDGET> implements IPresenter<IVIEW, WIDGET> {
    private IVIEW mView;
    private WIDGET mWidget;

    @Override
    public void setIView(IVIEW view) {
        mView = view;
    }

    @Override
    public IVIEW getIView() {
        return mView;
    }

    @Override
    public void setWidget(WIDGET widget) {
        mWidget = widget;
    }

    @Override
    public WIDGET getWidget() {
        return mWidget;
    }

    /** The core of the presenter's widget. */
    public com.taobao.android.searchbaseframe.SCore getCore() {
        return ((IWidget) mWidget).getCore();
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }
}
