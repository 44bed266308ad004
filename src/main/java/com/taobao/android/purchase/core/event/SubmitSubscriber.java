/*
 * Shows the create-order loading and sends the page's data context through the data manager's
 * create-order requester; on the answer it dismisses the loading. Success is turned into a new
 * submitSuccess event dispatched through the same handler, and errors go to the status manager.
 */
package com.taobao.android.purchase.core.event;

import com.taobao.android.purchase.core.downgrade.DowngradeManager;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.view.status.StatusManager;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.IRequestCallback;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Submits the order: sends the page (create order) and hands a created order to "submitSuccess"
 * with the answer; a failed one shows the error.
 */
public class SubmitSubscriber extends BaseSubscriber {

    public SubmitSubscriber() {
        enableControlFrequency();
    }

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        final StatusManager statusManager = mPresenter.getStatusManager();
        statusManager.showLoading(StatusManager.TYPE_CREATE_ORDER_REQUEST);
        mPresenter.getDataManager().getCreateOrderRequester().sendRequest(new IRequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object retObj, IDMContext dmContext, Map<String, ? extends Object> outParam) {
                statusManager.dismissLoading(StatusManager.TYPE_CREATE_ORDER_REQUEST);
                // The success event carries the MtopResponse under DowngradeManager's response
                // key, for whichever subscriber handles submitSuccess.
                PurchaseEvent success = mPresenter.getPurchaseEventHandler().buildPurchaseEvent()
                        .setEventType("submitSuccess")
                        .setExtraData(DowngradeManager.KEY_EVENT_DATA_RESPONSE, response);
                mPresenter.getPurchaseEventHandler().dispatchEvent(success);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object retObj, boolean bSystemError, Map<String, ? extends Object> outParam) {
                // Dismissed on both paths, so a failure leaves no loading shown.
                statusManager.dismissLoading(StatusManager.TYPE_CREATE_ORDER_REQUEST);
                statusManager.notifyOnError(StatusManager.TYPE_CREATE_ORDER_REQUEST, response);
            }
        }, mIDMContext);
    }
}
