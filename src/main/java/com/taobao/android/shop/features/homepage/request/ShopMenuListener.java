/*
 * Handles the bottom menu request for the shop home page activity: a non-empty menu list is
 * wrapped in a BottomMenuManager and initialized, while a missing or empty list is ignored and
 * both kinds of failure are only reported to monitoring.
 */
package com.taobao.android.shop.features.homepage.request;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.manager.BottomMenuManager;
import com.taobao.android.shop.utils.ShopMonitorUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

public class ShopMenuListener implements MtopRequestListener<ShopMenuResult> {
    ShopHomePageActivity activity;

    public ShopMenuListener(ShopHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShopMenuResult responseResult) {
        // With no menu items the page is left unchanged and no error is shown.
        if (responseResult == null || responseResult.menuList == null || responseResult.menuList.size() == 0) {
            return;
        }
        BottomMenuManager bottomMenuManager = new BottomMenuManager(activity, responseResult);
        bottomMenuManager.init();
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        ShopMonitorUtils.commitGetMenuRequestFail(mtopResponse);
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        ShopMonitorUtils.commitGetMenuRequestFail(mtopResponse);
    }
}
