/*
 * Handles a successful order creation by reading the server response from the event's extra data
 * and parsing its bytes as JSON. It then passes the response's "data" object to AlipayProvider
 * with the subscriber's context.
 */
package com.taobao.android.purchase.payment.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.downgrade.DowngradeManager;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.tao.purchase.provider.AlipayProvider;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A created order goes to the cashier (request code 4321, which the page's onActivityResult
 * answers) with the answer's order and pay data.
 */
public class SubmitSuccessSubscriber extends BaseSubscriber {

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        Object object = event.getExtraData(DowngradeManager.KEY_EVENT_DATA_RESPONSE);
        // A missing extra, a value that is not an MtopResponse, or a response without a body all
        // end the handling with no call.
        if (!(object instanceof MtopResponse) || ((MtopResponse) object).getBytedata() == null) {
            return;
        }
        JSONObject body = JSON.parseObject(new String(((MtopResponse) object).getBytedata()));
        // The null check covers a parse that yields no object, so a malformed body cannot reach
        // getJSONObject.
        JSONObject data = body == null ? null : body.getJSONObject("data");
        // Without a "data" object, AlipayProvider is never invoked.
        if (data != null) {
            new AlipayProvider().invoke(mContext, data);
        }
    }
}
