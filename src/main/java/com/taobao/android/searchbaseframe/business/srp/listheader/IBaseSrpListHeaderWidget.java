/*
 * Widget contract for the list header: no bound data type, FrameLayout root.
 */
package com.taobao.android.searchbaseframe.business.srp.listheader;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpListHeaderWidget extends IViewWidget<Void, FrameLayout> {
}
