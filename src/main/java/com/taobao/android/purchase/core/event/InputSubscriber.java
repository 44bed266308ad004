/*
 * Handles text input: view parameter 0 is a key and view parameter 1 the entered text. The text is
 * written as "value" to both the component and the event fields after a rollback handler is set.
 * Frequency control is not enabled, so every input event is handled.
 */
package com.taobao.android.purchase.core.event;

import android.text.TextUtils;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Component发布交易4.0通知控制Purchase事件（例如输入买家留言）响应Subscriber
 *
 */
public class InputSubscriber extends BaseSubscriber {

    @Override
    public void onHandleEvent(PurchaseEvent event) {
        CharSequence key = getViewParams(0);
        CharSequence value = getViewParams(1);
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        Map<String,String> kv = new HashMap<>();
        kv.put("value", value.toString());
        event.setRollbackListener(new DefaultRollbackHandler(mComponent, mPresenter));
        writeDataBackToComponent(kv);
        writeDataBackToEvent(kv);
        String keyStr = String.valueOf(key);
        // A request is only sent when the key is "dialog", in any letter case, and the event
        // fields have request set to true.
        if ("dialog".equalsIgnoreCase(keyStr) && isRequestEvent()) {
            //{"bizContext":"requestOrderTrigger","requestComponentName":[],"storyPoint":"onInputConfirm","bizCode":"trade","bizData":{},
            // "requestComponentType":[]}
            mPresenter.getDataManager().respondToLinkage(mComponent, event);
        }
    }


}
