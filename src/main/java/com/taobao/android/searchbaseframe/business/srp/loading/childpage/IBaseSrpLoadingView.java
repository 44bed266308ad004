/*
 * View contract for the loading footer: four display states set by the presenter, plus visibility
 * and background color.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.childpage;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpLoadingView extends IView<FrameLayout, IBaseSrpLoadingPresenter> {
	void toWaiting();

	void toLoading();

	void toNoMore();

	void toError();

	void setVisibility(boolean visible);

	void setBackgroundColor(int color);
}
