/*
 * Handles a request for a verification code by raising the component's button click count by one.
 * For example, a count of 0 becomes 1 after the first event.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.VerificationCodeComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 获取验证码事件订阅类
 */
public class VerificationCodeSubscriber extends AbsSubscriber {

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("VerificationCodeSubscriber", "handleEvent");
        super.handleEvent(event);
        // The event's component must be a VerificationCodeComponent, or the cast throws
        // ClassCastException.
        VerificationCodeComponent component = (VerificationCodeComponent) event.component;
        component.setBtnClickCount(component.getBtnClickCount() + 1);
        return EventResult.SUCCESS;
    }
}
