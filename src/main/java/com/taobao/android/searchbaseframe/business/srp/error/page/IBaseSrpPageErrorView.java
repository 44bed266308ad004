/*
 * Page-level error view contract: the child-page error view's display and height methods, plus a
 * top margin in pixels that the shown presenter never sets.
 */
package com.taobao.android.searchbaseframe.business.srp.error.page;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpPageErrorView extends IView<FrameLayout, IBaseSrpPageErrorPresenter> {

    void showProgramError(String message);

    void showNoProduct();

    void showNetError(String message);

    void showErrorCode(String code);

    void setVisibility(boolean visibility);

    void setHeight(int height);

    void setMarginTop(int marginTop);
}
