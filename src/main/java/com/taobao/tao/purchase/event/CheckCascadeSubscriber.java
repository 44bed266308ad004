/*
 * Toggles a cascade component between folded and unfolded when its event fires, then has the
 * page's view builder reload so the change appears.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CascadeComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 级联组件展开/收起
 */
public class CheckCascadeSubscriber extends AbsSubscriber {

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("CheckCascadeSubscriber", "handleEvent");
        // 组件
        CascadeComponent component = (CascadeComponent) event.component;
        // The casts require the event to carry a CascadeComponent and a PurchaseCoreActivity
        // context; any other type throws ClassCastException.
        if (!component.isExpand()) {
            component.unfold();
        } else {
            component.fold();
        }
        // 页面上下文
        PurchaseCoreActivity activity = (PurchaseCoreActivity) event.context;
        // 重新渲染
        activity.viewBuilder.reloadData(true);
        return EventResult.SUCCESS;
    }

}
