/*
 * Reads the cart share URL from the OrangeConfig group cart_switch, key cart_item_share_url, with
 * an empty string as the default.
 */
package com.taobao.htao.android.bundle.cart.impl;

import com.taobao.android.cart.core.core.CartExtraConfig;
import com.taobao.orange.OrangeConfig;

public class CartExtraConfigImpl implements CartExtraConfig {
    @Override
    public String getCartShareUrl() {
        return OrangeConfig.getInstance().getConfig("cart_switch", "cart_item_share_url", "");
    }
}
