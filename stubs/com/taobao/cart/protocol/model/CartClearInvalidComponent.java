// Stand-in for the cart SDK's "clear invalid items" row
// (com.taobao.cart.protocol.model.CartClearInvalidComponent), shown under the invalid items.
package com.taobao.cart.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public class CartClearInvalidComponent extends Component {

    public CartClearInvalidComponent() {
        super(new JSONObject());
    }
}
