/*
 * Presenter contract for the normal child page, adding one data-binding call.
 */
package com.taobao.android.searchbaseframe.business.srp.childpage.normal;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpNormalChildPagePresenter extends IPresenter<IBaseSrpNormalChildPageView, BaseSrpNormalChildPageWidget> {
    void bindData();
}
