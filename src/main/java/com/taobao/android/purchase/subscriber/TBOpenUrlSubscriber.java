package com.taobao.android.purchase.subscriber;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;

/**
 * "openUrl": opens the event's url (for a result when the event asks for one); the SDK's
 * OpenUrlSubscriber keeps the event, so the page's activity result comes back as "openUrlResult".
 */
public class TBOpenUrlSubscriber extends BaseSubscriber {
    public static final int REQUEST_CODE = 1000;

    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        JSONObject fields = getEventFields();
        String url = fields == null ? null : fields.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Nav nav = Nav.from(mContext);
        if (fields.getBooleanValue("forResult")) {
            nav.forResult(REQUEST_CODE);
        }
        nav.toUri(url);
    }
}
