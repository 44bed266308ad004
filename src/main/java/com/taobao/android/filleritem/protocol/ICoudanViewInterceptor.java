package com.taobao.android.filleritem.protocol;

import android.content.Context;

import com.taobao.android.filleritem.view.CartFillerAdapter;

/** The host's own views of the filler page: its goods grid adapter. */
public interface ICoudanViewInterceptor {
    CartFillerAdapter getAdapter(Context context);
}
