/*
 * Widget contract for the child-page error view, with no creation parameter and a FrameLayout
 * root.
 */
package com.taobao.android.searchbaseframe.business.srp.error.childpage;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpErrorWidget extends IViewWidget<Void, FrameLayout> {
}
