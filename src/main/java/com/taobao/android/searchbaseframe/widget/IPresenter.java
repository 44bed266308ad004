package com.taobao.android.searchbaseframe.widget;

/**
 * The presenter half of an MVP widget: it holds the widget and the view and drives the view from
 * the model and the events.
 */
public interface IPresenter<IVIEW, WIDGET> {
    void setIView(IVIEW view);

    IVIEW getIView();

    void setWidget(WIDGET widget);

    WIDGET getWidget();

    /** Runs once the widget, the view and the presenter know each other. */
    void init();

    void destroy();
}
