// Stand-in for the cart SDK's quantity module (com.taobao.android.cart.core): sends the goods row
// whose quantity the user changed as mtop.trade.updatebag (operate "update"), and the cart the
// gateway answers with becomes the engine's cart.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

public class CartEditCountModule extends CartModule {

    public CartEditCountModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 704, McartConstants.UPDATEBAG_API_NAME, McartConstants.UPDATEBAG_API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        if (!(param instanceof com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent)) {
            return null;
        }
        JSONObject params = new JSONObject();
        params.put("operate", "update");
        params.put("p", fieldsOf(java.util.Collections.singletonList(param)));
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        return applyCart(data);
    }
}
