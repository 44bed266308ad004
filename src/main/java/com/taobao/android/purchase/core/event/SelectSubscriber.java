package com.taobao.android.purchase.core.event;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * "select": an option of the component was chosen (viewParams[0], its id). The id is written as
 * the component's "selectedId"; a request event (fields request:true) answers the change at once,
 * else it waits (a popup's confirm sends it).
 */
public class SelectSubscriber extends BaseSubscriber {

    public SelectSubscriber() {
        enableControlFrequency();//为视图相关事件限制频率
    }

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        Object selectedId = getViewParams(0);
        if (mComponent == null || selectedId == null) {
            return;
        }
        Map<String, String> kv = new HashMap<>();
        kv.put("selectedId", String.valueOf(selectedId));
        event.setRollbackListener(new DefaultRollbackHandler(mComponent, mPresenter));
        writeDataBackToComponent(kv);
        writeDataBackToEvent(kv);
        if (isRequestEvent()) {
            mPresenter.getDataManager().respondToLinkage(mComponent, event);
        }
    }
}
