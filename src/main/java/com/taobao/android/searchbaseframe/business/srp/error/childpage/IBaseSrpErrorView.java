/*
 * What the child-page error view must render: a program error, a network error, no products, an
 * error code, visibility, and a height in pixels.
 */
package com.taobao.android.searchbaseframe.business.srp.error.childpage;

import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpErrorView extends IView<FrameLayout, IBaseSrpErrorPresenter> {

    void showProgramError(String message);

    void showNoProduct();

    void showNetError(String message);

    void showErrorCode(String code);

    void setVisibility(boolean visibility);

    void setHeight(int height);
}
