/*
 * Event carrying a context and a URL; its tag is fixed as "openUrl", and setTag ignores its
 * argument.
 */
package com.taobao.tao.purchase.event;

import android.content.Context;

import com.taobao.android.magic.event.Event;

/**
 * open url event.
 */
public class OpenUrlEvent implements Event {

    public Context context;

    public String url;

    @Override
    public String getTag() {
        return "openUrl";
    }

    @Override
    public void setTag(String s) {
    }
}
