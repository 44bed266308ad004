/*
 * Applies the cart-wide manage action by calling manageAll on the engine's SessionState, then
 * refreshing the view. It reads no event parameter and always returns SUCCESS.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.SessionState;
import com.taobao.android.trade.event.EventResult;

/**
 * 管理购物车（全局）
 */
public class ManageSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult result;

        AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine = event.getEngine();

        // There is no null check, so the engine has to provide a SessionState service.
        SessionState state = engine.getService(SessionState.class);

        state.manageAll();

        engine.refresh(); // 刷新

        result = EventResult.SUCCESS;

        return result;
    }
}
