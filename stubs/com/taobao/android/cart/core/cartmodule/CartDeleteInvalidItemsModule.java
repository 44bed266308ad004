// Stand-in for the cart SDK's clear-invalid module (com.taobao.android.cart.core): sends the
// invalid goods being cleared as mtop.trade.updatebag (operate "deleteInvalid"), and the cart the
// gateway answers with becomes the engine's cart.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

import java.util.List;

public class CartDeleteInvalidItemsModule extends CartModule {

    public CartDeleteInvalidItemsModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 707, McartConstants.UPDATEBAG_API_NAME, McartConstants.UPDATEBAG_API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        if (!(param instanceof List) || ((List<?>) param).isEmpty()) {
            return null;
        }
        JSONObject params = new JSONObject();
        params.put("operate", "deleteInvalid");
        params.put("p", fieldsOf((List<?>) param));
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        return applyCart(data);
    }
}
