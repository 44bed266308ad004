package com.taobao.android.purchase.core.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * "openUrlResult": the page that an "openUrl" opened came back. An OK result writes the result
 * intent's extras into the component's fields and answers the change (linkage); a failed request
 * rolls them back.
 */
public class OpenUrlResultSubscriber extends BaseSubscriber {

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        Integer resultCode = getExtraData("activityResultCode");
        Intent data = getExtraData("activityResultData");
        if (mComponent == null || resultCode == null || resultCode != Activity.RESULT_OK
                || data == null || data.getExtras() == null) {
            return;
        }
        Bundle extras = data.getExtras();
        Map<String, Object> kv = new HashMap<>();
        for (String key : extras.keySet()) {
            kv.put(key, extras.get(key));
        }
        event.setRollbackListener(new DefaultRollbackHandler(mComponent, mPresenter));
        if (writeDataBackToComponent(kv)) {
            mPresenter.getDataManager().respondToLinkage(mComponent, event);
        }
    }
}
