/*
 * Presenter contract for the search result page widget and its view.
 */
package com.taobao.android.searchbaseframe.business.srp.page;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpPagePresenter extends IPresenter<IBaseSrpPageView, BaseSrpPageWidget> {

}
