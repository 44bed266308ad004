package com.taobao.android.searchbaseframe.business.srp.loading.childpage;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IViewWidget;

/**
 * 描述：页面级别的加载更多 -widget
 */
public interface IBaseSrpLoadingWidget extends IViewWidget<Void, FrameLayout> {

}
