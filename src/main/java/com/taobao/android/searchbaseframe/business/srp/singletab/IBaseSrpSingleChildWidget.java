/*
 * Widget contract for the single-tab page; callers run createChildPageWidget first, since the
 * other two methods use the child it creates.
 */
package com.taobao.android.searchbaseframe.business.srp.singletab;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

@SuppressWarnings({"rawtypes", "unused"})
public interface IBaseSrpSingleChildWidget
        extends IViewWidget<Void, FrameLayout> {

    void createChildPageWidget();

    void updateSharedComponent();

    void bindChildWithData();
}
