/*
 * Abstract listener whose constructor only forwards the cart entry to
 * AbstractCartRemoteBaseListener; all callbacks come from that base class.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 修改商品 SKU（mtop.trade.updatebag）的回调：返回的购物车数据交给引擎后回调页面
 */
public abstract class TradeUpdateCartSkuListener extends AbstractCartRemoteBaseListener {

    public TradeUpdateCartSkuListener(CartFrom cartFrom) {
        super(cartFrom);
    }
}
