/*
 * Abstract Mtop listener whose only code passes the cart entry up to
 * AbstractCartRemoteBaseListener, so every callback is inherited.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 删除商品（mtop.trade.updatebag delete）的回调：返回的购物车数据交给引擎后回调页面
 */
public abstract class TradeBatchDelBagListener extends AbstractCartRemoteBaseListener {

    public TradeBatchDelBagListener(CartFrom cartFrom) {
        super(cartFrom);
    }
}
