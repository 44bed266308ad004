/*
 * Presenter contract for the list footer, tying it to its view and widget types.
 */
package com.taobao.android.searchbaseframe.business.srp.listfooter;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpListFooterPresenter
        extends IPresenter<IBaseSrpListFooterView, BaseSrpListFooterWidget> {
}
