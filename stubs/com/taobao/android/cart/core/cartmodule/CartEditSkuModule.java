// Stand-in for the cart SDK's change-SKU module (com.taobao.android.cart.core): sends the goods
// row whose SKU the user changed as an update of the cart.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;

public class CartEditSkuModule extends CartModule {

    /** 网关名见 LocaleOrangeConfig 的导航接口列表 */
    public static final String API_NAME = "mtop.trade.updatebag";
    public static final String API_VERSION = "1.0";

    public CartEditSkuModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 706, API_NAME, API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        if (!(param instanceof CartGoodsComponent)) {
            return null;
        }
        ItemComponent item = ((CartGoodsComponent) param).getItemComponent();
        if (item == null) {
            return null;
        }
        JSONObject params = new JSONObject();
        params.put("operate", "updateSku");
        params.put("p", toJson(item.getFields()));
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        return new DataProcessResult(true, null);
    }
}
