/*
 * Presenter contract pairing IBaseSrpSingleChildView with BaseSrpSingleChildWidget; it adds no
 * methods.
 */
package com.taobao.android.searchbaseframe.business.srp.singletab;

import com.taobao.android.searchbaseframe.widget.IPresenter;

@SuppressWarnings({"rawtypes", "unused"})
public interface IBaseSrpSingleChildPresenter
        extends IPresenter<IBaseSrpSingleChildView, BaseSrpSingleChildWidget> {
}
