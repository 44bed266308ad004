// Stand-in for the cart SDK's delete module (com.taobao.android.cart.core): sends the goods being
// deleted as mtop.trade.updatebag (operate "delete"), and the cart the gateway answers with becomes
// the engine's cart.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

import java.util.List;

public class CartDeleteItemsModule extends CartModule {

    public CartDeleteItemsModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 702, McartConstants.UPDATEBAG_API_NAME, McartConstants.UPDATEBAG_API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        if (!(param instanceof List) || ((List<?>) param).isEmpty()) {
            return null;
        }
        JSONObject params = new JSONObject();
        params.put("operate", "delete");
        params.put("p", fieldsOf((List<?>) param));
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        return applyCart(data);
    }
}
