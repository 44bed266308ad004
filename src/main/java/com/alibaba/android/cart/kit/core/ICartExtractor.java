package com.alibaba.android.cart.kit.core;

import android.content.Intent;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * Cart Request Params Extractor
 */
public interface ICartExtractor {

    /**
     * extract cart engine request "from" tag
     *
     * @param intent the cart kit activity invoke intent
     * @return CartFrom
     */
    CartFrom extractCartFrom(Intent intent);

    /**
     * extract cart engine request "divisionCode" tag
     *
     * @return String
     */
    String extractDivisionCode();

    /**
     * extract cart engine request "cartId" tag
     *
     * @param intent the cart kit activity invoke intent
     * @return String
     */
    String extractCartID(Intent intent);

    /**
     * extract cart engine request "bizCode" tag
     *
     * @return int
     */
    int extractBizCode();

    /**
     * Fallback values: DEFAULT_CLIENT, empty division code and cart id, and biz code 0. The intent
     * is never read.
     */
    class DefaultImpl implements ICartExtractor {

        @Override
        public CartFrom extractCartFrom(Intent intent) {
            return CartFrom.DEFAULT_CLIENT;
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
}
