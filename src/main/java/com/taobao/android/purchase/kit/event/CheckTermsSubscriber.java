/*
 * Flips whether the event's TermsComponent is marked as agreed and returns SUCCESS.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class CheckTermsSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("CheckTermsSubscriber", "handleEvent");
        super.handleEvent(event);

        TermsComponent termsComponent = (TermsComponent) event.component;
        // Reads isAgree() and writes its negation, so each tap flips agreement once.
        termsComponent.setAgree(!termsComponent.isAgree());
        return EventResult.SUCCESS;
    }
}
