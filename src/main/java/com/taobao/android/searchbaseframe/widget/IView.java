package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * The view half of an MVP widget: it creates and holds the Android view and talks to its
 * presenter.
 */
public interface IView<VIEW, PRESENTER> {
    VIEW createView(Context context, @Nullable ViewGroup container);

    VIEW getView();

    void setPresenter(PRESENTER presenter);

    PRESENTER getPresenter();

    /** Called once with the widget's activity, before the view is created. */
    default void init(Activity activity) {
    }
}
