/*
 * Presenter contract for the list-level loading footer, adding onClick for taps on it.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.childpage;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpLoadingPresenter extends IPresenter<IBaseSrpLoadingView, BaseSrpLoadingWidget> {
	void onClick();
}
