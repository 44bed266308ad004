/*
 * Presenter contract for the child-page error view; onButtonClicked handles the view's action
 * button.
 */
package com.taobao.android.searchbaseframe.business.srp.error.childpage;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpErrorPresenter extends IPresenter<IBaseSrpErrorView, BaseSrpErrorWidget> {

    void onButtonClicked();
}
