/*
 * Abstract listener with no behaviour of its own: its constructor hands the cart entry to
 * AbstractCartRemoteBaseListener, which supplies all callbacks.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 勾选商品（mtop.trade.updatebag check）的回调：返回的购物车数据交给引擎后回调页面
 */
public abstract class TradeCheckCartItemListener extends AbstractCartRemoteBaseListener {

    public TradeCheckCartItemListener(CartFrom cartFrom) {
        super(cartFrom);
    }
}
