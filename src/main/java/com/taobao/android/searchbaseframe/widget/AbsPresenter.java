package com.taobao.android.searchbaseframe.widget;

/**
 * Base of the MVP presenters: holds the view and the widget.
 */
public abstract class AbsPresenter<IVIEW extends IView, WIDGET extends IWidget> implements IPresenter<IVIEW, WIDGET> {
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

    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }
}
