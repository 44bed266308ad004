package com.taobao.android.trade.cart.preparator;

import android.content.Intent;

import com.alibaba.android.cart.kit.core.ICartExtractor;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * The cart page's request tags from its intent: the cart ("cartfrom" of the link or extra); no
 * cart id, division or biz code.
 */
public class CartExtractor implements ICartExtractor {

    @Override
    public CartFrom extractCartFrom(Intent intent) {
        return CartUtils.getCartFrom(intent);
    }

    @Override
    public String extractDivisionCode() {
        return "";
    }

    @Override
    public String extractCartID(Intent intent) {
        return "";
    }

    @Override
    public int extractBizCode() {
        return 0;
    }
}
