// Stand-in for the cart SDK's header data (com.taobao.cart.protocol.model.CartTabComponent): the
// header components of a query, with the all-items count; called members only.
package com.taobao.cart.protocol.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.AllItemComponent;

import java.util.ArrayList;
import java.util.List;

public class CartTabComponent extends Component {

    public CartTabComponent() {
        super(new com.alibaba.fastjson.JSONObject());
    }

    private final List<Component> mAll = new ArrayList<Component>();

    public void setAll(List<Component> header) {
        mAll.clear();
        if (header != null) {
            mAll.addAll(header);
        }
    }

    public AllItemComponent getAllItemComponent() {
        for (Component component : mAll) {
            if (component instanceof AllItemComponent) {
                return (AllItemComponent) component;
            }
        }
        return null;
    }
}
