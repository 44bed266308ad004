package com.taobao.android.purchase.ext.event.subscriber;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;

/**
 * Unlike the picker subscribers, this one does not call enableControlFrequency. It shows the
 * failed check's message (the event's "msg").
 */
public class ValidateFailureSubscriber extends BaseSubscriber {

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        JSONObject fields = getEventFields();
        String msg = fields == null ? null : fields.getString("msg");
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
