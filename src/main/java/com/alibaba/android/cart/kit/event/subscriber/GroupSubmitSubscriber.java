/*
 * Turns a group-submit event into the normal submit event.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.taobao.android.trade.event.EventResult;

import java.util.List;

/**
 * 分组结算：选中的一组商品（List<ItemComponent>）照常结算
 */
public class GroupSubmitSubscriber extends AbsCartSubscriber {

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        // A parameter that is not a list, or is an empty list, fails without posting anything.
        if (!(event.getParam() instanceof List) || ((List<?>) event.getParam()).isEmpty()) {
            return EventResult.FAILURE;
        }
        // The same list is reposted as EVENT_BIZ_SUBMIT on the engine's event center, so whatever
        // handles that event receives only this group's items.
        event.getEngine().getEventCenter().postEvent(
                CartEvent.Builder.of(EventDefs.EVENT_BIZ_SUBMIT, event.getEngine()).putParam(event.getParam()).build());
        return EventResult.SUCCESS;
    }
}
