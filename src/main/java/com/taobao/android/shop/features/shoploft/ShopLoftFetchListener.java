/*
 * Passes the result of a shop loft request to the AllWeexShopLoftActivity it was built with.
 * Success data goes to updataData. System and business failures both show the page error view and
 * report the failure to ShopMonitorUtils.
 */
package com.taobao.android.shop.features.shoploft;

import com.taobao.android.shop.activity.AllWeexShopLoftActivity;
import com.taobao.android.shop.utils.ShopMonitorUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

public class ShopLoftFetchListener implements MtopRequestListener<ShopLoftFetchResult> {

    private final AllWeexShopLoftActivity activity;

    public ShopLoftFetchListener(AllWeexShopLoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemFailure(MtopResponse response) {
        onFailure(response);
    }

    @Override
    public void onSuccess(ShopLoftFetchResult result) {
        activity.updataData(result);
    }

    @Override
    public void onFailure(MtopResponse response) {
        if (response != null) {
            activity.showPageErrorView(response, response.getRetCode(), response.getRetMsg());
        } else {
            // A null response gives the error view a null code and message; the monitoring call
            // still receives the null response.
            activity.showPageErrorView(null, null, null);
        }
        ShopMonitorUtils.commitHomeRequestFail((response));

    }
}
