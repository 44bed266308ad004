/*
 * Closes the presenter's popup window on any event, passing false to closePopupWindow.
 */
package com.taobao.android.purchase.core.event;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;

/**
 * Popup弹层里边的默认事件Subscriber
 *
 */
public class ClosePopupWindowSubscriber extends BaseSubscriber {


    @Override
    public void onHandleEvent(PurchaseEvent event) {
        mPresenter.getViewManager().closePopupWindow(false);
    }


}
