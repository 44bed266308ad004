package com.taobao.android.filleritem.view;

import android.content.Context;

import com.taobao.android.filleritem.protocol.ICoudanViewInterceptor;
import com.taobao.tao.purchase.inject.ExternalInject;

/**
 * The filler page's views that a host may give: InjectEngine puts the host's interceptor into the
 * static field; without one the page keeps its own (null).
 */
public class CoudanViewInterceptor {

    @ExternalInject
    public static ICoudanViewInterceptor viewInterceptor;

    public static CartFillerAdapter getAdapter(Context context) {
        return viewInterceptor != null ? viewInterceptor.getAdapter(context) : null;
    }
}
