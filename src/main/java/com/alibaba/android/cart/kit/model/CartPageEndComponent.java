/*
 * Stateless marker row for the end of the list, adding nothing to Component beyond its type.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 列表末尾的行（加载下一页或到底）
 */
public class CartPageEndComponent extends Component {

    public CartPageEndComponent(CartFrom from) {
        super(from);
    }
}
