// Stand-in for the cart SDK's remote-check module (com.taobao.android.cart.core): sends the rows
// being edited to the gateway for checking.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;

import java.util.List;

public class CartCheckItemsModule extends CartModule {

    /** 网关名见 LocaleOrangeConfig 的导航接口列表 */
    public static final String API_NAME = "mtop.trade.updatebag";
    public static final String API_VERSION = "1.0";

    public CartCheckItemsModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 710, API_NAME, API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        if (!(param instanceof List) || ((List<?>) param).isEmpty()) {
            return null;
        }
        JSONArray items = new JSONArray();
        for (Object component : (List<?>) param) {
            if (component instanceof Component) {
                items.add(((Component) component).getFields());
            }
        }
        JSONObject params = new JSONObject();
        params.put("operate", "check");
        params.put("p", items.toJSONString());
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        return new DataProcessResult(true, null);
    }
}
