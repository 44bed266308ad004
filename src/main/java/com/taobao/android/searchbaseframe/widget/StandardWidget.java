package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view widget that builds its view itself (onCreateView) rather than through a presenter and view
 * pair.
 */
public abstract class StandardWidget<BEAN, VIEW extends View, MODEL> extends ViewWidget<BEAN, VIEW, MODEL> {

    public StandardWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, MODEL model) {
        this(activity, parent, model, null, null);
    }

    public StandardWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, MODEL model,
                          @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
    }

    @Override
    protected VIEW onCreateView() {
        return obtainRootView();
    }

    /**
     * The widget's root view, made by the widget itself; none by default.
     */
    protected VIEW obtainRootView() {
        return null;
    }
}
