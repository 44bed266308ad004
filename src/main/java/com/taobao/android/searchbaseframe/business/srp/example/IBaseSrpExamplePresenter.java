/*
 * Presenter contract binding the example view interface to the concrete example widget.
 */
package com.taobao.android.searchbaseframe.business.srp.example;

import com.taobao.android.searchbaseframe.widget.IPresenter;

public interface IBaseSrpExamplePresenter extends IPresenter<IBaseSrpExampleView, BaseSrpExampleWidget> {
}
