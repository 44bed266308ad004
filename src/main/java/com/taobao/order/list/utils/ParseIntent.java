/*
 * Picks the tab the order list opens on from an Intent. A non-empty "tabCode" query parameter of
 * the link is returned as it is. Otherwise the list-type name is read from the extra, or from the
 * link's query when the extra is empty, and mapped to a TabType code. No intent, no value or an
 * unknown name gives "".
 */
package com.taobao.order.list.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import com.taobao.tao.orderlist.export.OrderListConstants;

/**
 * Reads which tab the order list opens on: "tabCode" of the link, or its "OrderListType"
 * (extra or query, e.g. wait_to_pay) turned into the tab's code. Without either, "" (all orders).
 */
public class ParseIntent {

    public String getOrderTypeByIntent(Intent intent) {
        if (intent == null) {
            return "";
        }
        Uri data = intent.getData();
        // The tab code is returned unchecked, so a link may name a tab that TabType does not have.
        String tabCode = data == null ? null : data.getQueryParameter("tabCode");
        if (!TextUtils.isEmpty(tabCode)) {
            return tabCode;
        }
        String type = intent.getStringExtra(OrderListConstants.IN_PARAM_ORDER_LIST_TYPE);
        if (TextUtils.isEmpty(type) && data != null) {
            type = data.getQueryParameter(OrderListConstants.IN_PARAM_ORDER_LIST_TYPE);
        }
        return toTabCode(type);
    }

    private String toTabCode(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        OrderListConstants.OrderListType listType;
        try {
            // Upper-casing lets "wait_to_pay" match WAIT_TO_PAY, and Locale.US keeps letters such
            // as "i" from changing under another default locale.
            listType = OrderListConstants.OrderListType.valueOf(type.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return "";
        }
        switch (listType) {
            case WAIT_TO_PAY:
                return TabType.WAIT_PAY.getValue();
            case WAIT_TO_SHIPMENTS:
                return TabType.WAIT_SEND.getValue();
            case WAIT_TO_CONFIRM:
                return TabType.WAIT_CONFIRM.getValue();
            case WAIT_TO_EVALUATE:
                return TabType.WAIT_RATE.getValue();
            default:
                // A known type that has no tab of its own opens the "all" tab.
                return TabType.ALL.getValue();
        }
    }
}
