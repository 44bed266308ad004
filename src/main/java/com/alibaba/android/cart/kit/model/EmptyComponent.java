/*
 * Empty-cart row model whose only state is an optional url entry.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 购物车为空时的行，可带去逛逛的地址
 */
public class EmptyComponent extends Component {

    public EmptyComponent(CartFrom from) {
        super(from);
    }

    public void setUrl(String url) {
        // Stored in the inherited fields map under the key url, not in a field of this class.
        fields.put("url", url);
    }
}
