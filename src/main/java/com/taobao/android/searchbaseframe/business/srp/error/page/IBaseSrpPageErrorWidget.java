/*
 * Widget contract for the page-level error view, with no creation parameter and a FrameLayout
 * root.
 */
package com.taobao.android.searchbaseframe.business.srp.error.page;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpPageErrorWidget extends IViewWidget<Void, FrameLayout> {
}
