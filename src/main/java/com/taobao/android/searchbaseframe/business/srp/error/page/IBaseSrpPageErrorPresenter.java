/*
 * Presenter contract for the page-level error view; onButtonClicked handles its action button.
 */
package com.taobao.android.searchbaseframe.business.srp.error.page;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpPageErrorPresenter extends IPresenter<IBaseSrpPageErrorView, BaseSrpPageErrorWidget> {

    void onButtonClicked();
}
