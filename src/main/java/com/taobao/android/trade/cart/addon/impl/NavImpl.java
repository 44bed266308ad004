/*
 * Opens the given URL through the app's Nav router. The params map is ignored, and callers always
 * get a null Intent back.
 */
package com.taobao.android.trade.cart.addon.impl;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.filleritem.protocol.Nav;

import java.util.Map;

/**
 * 进行nav跳转，必须实现接口com.taobao.android.filleritem.protocol.Nav
 *
 */
public class NavImpl implements Nav {


    @Override
    public Intent to(Context context, String url, Map<String, String> params) {
        com.taobao.android.nav.Nav.from(context).toUri(url);
        return null;
    }

}
