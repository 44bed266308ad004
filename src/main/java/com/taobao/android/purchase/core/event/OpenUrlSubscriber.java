package com.taobao.android.purchase.core.event;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;

/**
 * "openUrl": keeps the event as the page's current one, so that the activity result of the page
 * that the url opens comes back as "openUrlResult". The host opens the url (TBOpenUrlSubscriber).
 */
public class OpenUrlSubscriber extends BaseSubscriber {

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        mPresenter.getPurchaseEventHandler().setCurrentEvent(event);
    }
}
