/*
 * View contract for the page-level loading view, with the same display states as the list footer
 * but no background setter.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.page;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpPageLoadingView extends IView<FrameLayout, IBaseSrpPageLoadingPresenter> {
	void toWaiting();

	void toLoading();

	void toNoMore();

	void toError();

	void setVisibility(boolean visible);
}
