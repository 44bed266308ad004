/*
 * Widget contract for the example: no bound data type, with a CoordinatorLayout as root view.
 */
package com.taobao.android.searchbaseframe.business.srp.example;

import android.support.design.widget.CoordinatorLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

public interface IBaseSrpExampleWidget extends IViewWidget<Void, CoordinatorLayout> {
}
