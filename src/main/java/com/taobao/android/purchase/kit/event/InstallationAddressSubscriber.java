/*
 * Opens an InstallationAddressPanel for the event's ServiceAddressComponent and reports success
 * once the panel is shown.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.InstallationAddressPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class InstallationAddressSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        // The base handler runs before the log line here, the reverse of most sibling subscribers.
        super.handleEvent(event);
        UnifyLog.e("InstallationAddressSubscriber", "handleEvent");

        ServiceAddressComponent component = (ServiceAddressComponent) event.component;
        // The panel is built on an Activity, so the event context must be one or this cast throws
        // ClassCastException.
        Activity activity = (Activity) event.context;
        InstallationAddressPanel installationAddressPanel = new InstallationAddressPanel(activity);
        installationAddressPanel.show(component);
        return EventResult.SUCCESS;
    }
}
