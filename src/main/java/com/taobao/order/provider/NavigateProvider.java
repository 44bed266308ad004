package com.taobao.order.provider;

import android.content.Context;

import com.taobao.android.nav.Nav;
import com.taobao.order.protocol.NavigateProtocol;
import com.taobao.tao.purchase.inject.Implementation;

/** Opens the order pages' links with the app's Nav. */
@Implementation(singleton = true)
public class NavigateProvider implements NavigateProtocol {

    @Override
    public void openUrl(Context context, String url) {
        Nav.from(context).toUri(url);
    }
}
