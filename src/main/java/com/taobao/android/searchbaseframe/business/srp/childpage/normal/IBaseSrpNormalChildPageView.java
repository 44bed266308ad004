/*
 * View contract for the normal child page, rooted in a FrameLayout.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.normal;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpNormalChildPageView extends IView<FrameLayout, IBaseSrpNormalChildPagePresenter> {
}
