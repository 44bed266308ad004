/*
 * Loading is shown and dismissed per LoadStyle, with the dismissal carrying success; errors arrive
 * as an mtop response.
 */
package com.alibaba.android.cart.kit.core;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车页面的加载与错误展示
 */
public interface ICartView {

    void showLoading(LoadStyle loadStyle);

    void dismissLoading(LoadStyle loadStyle, boolean success);

    void showErrorView(MtopResponse mtopResponse);

    void dismissErrorView();
}
