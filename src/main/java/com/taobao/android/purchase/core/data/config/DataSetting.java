/*
 * Holds the order flow's API settings, starting from defaults and accepting overrides per API. The
 * constructor fills default build, adjust and create requests, and mergeApiSettings merges each
 * supplied request into the matching default in place.
 */
package com.taobao.android.purchase.core.data.config;

import com.taobao.android.purchase.core.data.config.api.ApiSetting;
import com.taobao.android.purchase.core.data.config.api.Request;

public class DataSetting {
    private ApiSetting mApiSettings;

    public static DataSetting newInstance() {
        return new DataSetting();
    }

    public DataSetting() {
        initDefaultApi();
    }

    private void initDefaultApi() {
        // Defaults: build and create use version 4.0, adjust uses 5.0.
        Request buildOrder = Request.newInstance().setApiName("mtop.trade.order.build").setApiVersion("4.0");
        Request adjustApi = Request.newInstance().setApiName("mtop.trade.order.adjust").setApiVersion("5.0");
        Request createOrder = Request.newInstance().setApiName("mtop.trade.order.create").setApiVersion("4.0");

        ApiSetting apiSetting = ApiSetting.newInstance();
        apiSetting.setBuildOrder(buildOrder);
        apiSetting.setAdjustOrder(adjustApi);
        apiSetting.setCreateOrder(createOrder);
        mApiSettings = apiSetting;
    }

    public void mergeApiSettings(ApiSetting apiSettings) {
        if (mApiSettings != null && apiSettings != null) {
            mergeApi(apiSettings.getBuildOrder(), mApiSettings.getBuildOrder());
            mergeApi(apiSettings.getAdjustOrder(), mApiSettings.getAdjustOrder());
            mergeApi(apiSettings.getCreateOrder(), mApiSettings.getCreateOrder());
        }
    }

    /**
     * thisRequest is the incoming override and thatRequest the current entry; the current entry
     * absorbs the override, and nothing happens when it is null.
     */
    private void mergeApi(Request thisRequest, Request thatRequest) {
        if (thatRequest != null) {
            thatRequest.mergeRequest(thisRequest);
        }
    }

    public ApiSetting getApiSettings() {
        return mApiSettings;
    }
}
