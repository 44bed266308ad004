/*
 * Puts the seller's nick, Base64-encoded without line breaks, in the chat link's fragment, then
 * three dashes and the main order id, so the item and shop slots stay empty.
 */
package com.taobao.order.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.order.component.biz.StorageComponent;

/**
 * Opens the chat with the order's seller through the app's chat link
 * (ww/index.htm#!dialog-base64(sellerNick)-itemId-shopId-orderId).
 */
public class WangxinHelper {

    public static final String CHAT_URL = "http://h5.m.taobao.com/ww/index.htm#!dialog-";

    public static void goToWangxin(Activity activity, StorageComponent component) {
        if (activity == null || component == null || TextUtils.isEmpty(component.getSellerNick())) {
            return;
        }
        String nick = Base64.encodeToString(component.getSellerNick().getBytes(), Base64.NO_WRAP);
        // A null order id becomes an empty string, leaving the link ending in "---".
        String orderId = component.getMainOrderId() == null ? "" : component.getMainOrderId();
        NavigateHelper.navigate2Url(activity, CHAT_URL + nick + "---" + orderId);
    }
}
