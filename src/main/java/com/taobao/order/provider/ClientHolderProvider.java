package com.taobao.order.provider;

import android.app.Activity;

import com.taobao.order.common.AbsRecommendAdapter;
import com.taobao.order.common.IRequestHolderClient;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.list.widget.ScrollContainer;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.Implementation;

/**
 * The recommendations under an empty order list. This app has no recommendation service, so the
 * list's empty view stays alone.
 */
@Implementation
public class ClientHolderProvider implements IRequestHolderClient {

    @Override
    public void onStart(StorageComponent component, String recommendUrl, AbsRecommendAdapter adapter, Activity activity,
                        ScrollContainer container) {
        OrderProfiler.e("ClientHolderProvider", "onStart", "no recommendations for " + recommendUrl);
    }
}
