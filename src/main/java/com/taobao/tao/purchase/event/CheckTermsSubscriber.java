/*
 * Flips the agreement flag of the terms component passed as the event's first argument, so each
 * tap alternates between agreed and not agreed.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;

public class CheckTermsSubscriber implements Subscriber<DefaultEvent> {

    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        TermsComponent termsComponent = (TermsComponent) args[0];
        termsComponent.setAgree(!termsComponent.isAgree());
    }
}
