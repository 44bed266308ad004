package com.taobao.order.protocol;

import android.content.Context;

import com.taobao.tao.purchase.inject.Definition;

/** Opens a link for the order pages; the host joins its NavigateProvider. */
public interface NavigateProtocol extends Definition {
    void openUrl(Context context, String url);
}
