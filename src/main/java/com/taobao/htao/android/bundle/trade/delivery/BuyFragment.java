/*
 * A page with no views of its own. In initData it reads the "buyUrl" argument, parses its query
 * into a map, and starts order building with OrderService. It follows the same steps as
 * TradeEventController for event type 0. The buyUrl key matches the one DeliveryFragment puts in
 * its forward bundle.
 */
package com.taobao.htao.android.bundle.trade.delivery;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.order.OrderService;
import com.taobao.htao.android.common.fragment.BaseFragment;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

@Page(name="Page_Buy_Redirect")
public class BuyFragment extends BaseFragment {
    private static final String TAG = "BuyFragment";

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_trade;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        Bundle bundle = getArguments();
        // A missing buyUrl gives "", which still parses as a URI with no query.
        String buyUrl = bundle.getString("buyUrl", "");
        Map<String, String> arg;
        try {
            arg = URLEncodedUtil.parse(new URI(buyUrl), StandardCharsets.UTF_8.name());
        } catch (URISyntaxException e) {
            // A malformed URL is logged and the page stays blank, because no order is started.
            TLog.e(TAG, "initData failed : " + e);
            return;
        }
        OrderService.buildOrder(getActivity(),OrderService.convertToBuildOrderDO(arg));
    }
}
