/*
 * View contract for the single-tab page with a FrameLayout root; it adds nothing to IView.
 */
package com.taobao.android.searchbaseframe.business.srp.singletab;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

@SuppressWarnings({"rawtypes", "unused"})
public interface IBaseSrpSingleChildView
        extends IView<FrameLayout, IBaseSrpSingleChildPresenter> {
}
