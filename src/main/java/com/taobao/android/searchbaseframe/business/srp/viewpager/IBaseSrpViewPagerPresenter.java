/*
 * Presenter contract that pairs the pager view with BaseSrpViewPagerWidget and adds no methods.
 */
package com.taobao.android.searchbaseframe.business.srp.viewpager;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpViewPagerPresenter
    extends IPresenter<IBaseSrpViewPagerView, BaseSrpViewPagerWidget> {

}
