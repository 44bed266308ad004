/*
 * Presenter contract for the page-level loading widget; it adds no methods.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.page;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpPageLoadingPresenter extends IPresenter<IBaseSrpPageLoadingView, BaseSrpPageLoadingWidget> {
}
