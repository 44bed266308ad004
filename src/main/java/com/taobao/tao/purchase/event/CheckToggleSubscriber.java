/*
 * Inverts the checked state of the toggle component given as the event's first argument, so two
 * taps in a row restore the original state.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;

public class CheckToggleSubscriber implements Subscriber<DefaultEvent> {

    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        ToggleComponent toggleComponent = (ToggleComponent) args[0];
        toggleComponent.setChecked(!toggleComponent.isChecked());
    }
}
