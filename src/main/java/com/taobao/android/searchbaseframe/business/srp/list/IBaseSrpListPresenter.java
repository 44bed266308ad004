/*
 * Adds activity pause and resume hooks, called by the list widget, to the list presenter contract.
 */
package com.taobao.android.searchbaseframe.business.srp.list;

import com.taobao.android.searchbaseframe.business.common.list.IBaseListPresenter;

public interface IBaseSrpListPresenter extends IBaseListPresenter<IBaseSrpListView, BaseSrpListWidget> {
    void onPause();

    void onResume();
}
