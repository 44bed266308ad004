// Stand-in for the cart SDK's "next page" row (com.taobao.cart.protocol.model.CartPageEndComponent),
// shown at the end of the list while more pages are left.
package com.taobao.cart.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public class CartPageEndComponent extends Component {

    public CartPageEndComponent() {
        super(new JSONObject());
    }
}
