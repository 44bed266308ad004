/*
 * Marks the page-level loading widget type, parameterized with Void and a FrameLayout view.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.page;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpPageLoadingWidget extends IViewWidget<Void, FrameLayout> {
}
