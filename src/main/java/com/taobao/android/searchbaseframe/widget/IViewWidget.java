package com.taobao.android.searchbaseframe.widget;

import android.view.View;

/**
 * A widget with a view: created on demand, put into its container by its ViewSetter and bound to a
 * bean.
 */
public interface IViewWidget<BEAN, VIEW extends View> extends IWidget {
    VIEW getView();

    /** Creates the view if needed and hands it to the setter. */
    void attachToContainer();

    void removeFromContainer();

    /** Creates the view if it is not created yet. */
    void ensureView();

    boolean isViewCreated();

    void bindWithData(BEAN bean);

    void destroyAndRemoveFromParent();
}
