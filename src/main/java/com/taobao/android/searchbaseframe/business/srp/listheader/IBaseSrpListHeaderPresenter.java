/*
 * Presenter contract for the list header, tying it to its view and widget types.
 */
package com.taobao.android.searchbaseframe.business.srp.listheader;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpListHeaderPresenter
        extends IPresenter<IBaseSrpListHeaderView, BaseSrpListHeaderWidget> {
}
