// Stand-in for the cart SDK's move-to-favourites module (com.taobao.android.cart.core): sends the
// checked goods moved to the favourites as mtop.trade.addfavor (the goods leave the cart), and the
// cart the gateway answers with becomes the engine's cart.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

import java.util.List;

public class CartAddFavorModule extends CartModule {

    public CartAddFavorModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 703, McartConstants.ADDFAVOR_API_NAME, McartConstants.ADDFAVOR_API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        if (!(param instanceof List) || ((List<?>) param).isEmpty()) {
            return null;
        }
        JSONObject params = new JSONObject();
        params.put("p", fieldsOf((List<?>) param));
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        return applyCart(data);
    }
}
