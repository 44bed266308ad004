package com.taobao.milavan.service.impl.business;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;

import tb.GoodsViewListener;
import tb.NavigationHelper;
import tb.ServiceManager;

/**
 * This app's part of the detail page's goods card, which {@code LogisticManager} registers: no
 * function area of its own, and a tap on the goods picture opens the package's order.
 */
public class GoodsViewListenerImpl implements GoodsViewListener {

    private static final String ORDER_DETAIL_URL = "http://tm.m.taobao.com/order/order_detail.htm";

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setData(LogisticsPackageDO packageDO) {
    }

    @Override
    public void onPicClick(LogisticsPackageDO packageDO) {
        if (packageDO == null || packageDO.tradeId == 0) {
            return;
        }
        Context context = ServiceManager.getInstance().getContext();
        NavigationHelper.getInstance().navigate(context, Uri.parse(ORDER_DETAIL_URL).buildUpon()
                .appendQueryParameter("bizOrderId", String.valueOf(packageDO.tradeId)).toString());
    }
}
