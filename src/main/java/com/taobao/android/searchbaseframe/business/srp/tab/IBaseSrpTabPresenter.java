package com.taobao.android.searchbaseframe.business.srp.tab;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpTabPresenter extends IPresenter<IBaseSrpTabView, BaseSrpTabWidget> {

    /** The user picked the tab at index. */
    void onTabClicked(int index);
}
