/*
 * Widget contract for the list footer: no bound data type, FrameLayout root.
 */
package com.taobao.android.searchbaseframe.business.srp.listfooter;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpListFooterWidget extends IViewWidget<Void, FrameLayout> {
}
