package com.taobao.android.purchase.setting;

import android.app.Activity;

import com.taobao.android.purchase.core.data.config.api.ApiSetting;
import com.taobao.android.purchase.core.data.config.api.Request;
import com.taobao.tao.purchase.network.QueryParamsMaker;

/**
 * The order page's requests as the launching intent gives them: build order takes the order
 * parameters of the intent; all three need the session and are posted.
 */
public class ApiUtils {

    public static ApiSetting prepareApiSetting(Activity activity) {
        Request buildOrder = Request.newInstance()
                .setParams(QueryParamsMaker.makeBuildOrderParams(activity, activity.getIntent()))
                .setNeedSession(true).setPostMethod(true);
        Request adjustOrder = Request.newInstance().setNeedSession(true).setPostMethod(true);
        Request createOrder = Request.newInstance().setNeedSession(true).setPostMethod(true);
        return ApiSetting.newInstance().setBuildOrder(buildOrder).setAdjustOrder(adjustOrder).setCreateOrder(createOrder);
    }
}
