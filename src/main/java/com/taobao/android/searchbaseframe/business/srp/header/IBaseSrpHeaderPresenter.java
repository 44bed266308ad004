/*
 * Presenter contract that the header widget queries on each layout pass to decide the search bar's
 * reserved height and padding.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpHeaderPresenter extends IPresenter<IBaseSrpHeaderView, BaseSrpHeaderWidget> {
    public boolean isEnterBotSearch();

    public boolean isImmersed();

    public boolean isImmersedStatusBar();
}
