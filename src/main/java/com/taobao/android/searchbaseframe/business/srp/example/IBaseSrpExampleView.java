/*
 * View contract for the example: a CoordinatorLayout root driven by the example presenter.
 */
package com.taobao.android.searchbaseframe.business.srp.example;

import android.support.design.widget.CoordinatorLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpExampleView extends IView<CoordinatorLayout, IBaseSrpExamplePresenter> {
}
