/*
 * Marker row with no state of its own, so only its type distinguishes it from other rows.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 两组商品之间的分隔行
 */
public class CartBundleLineComponent extends Component {

    public CartBundleLineComponent(CartFrom from) {
        super(from);
    }
}
