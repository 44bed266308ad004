/*
 * Stand-in for the ZCache SDK's global settings (com.taobao.zcache.global.ZCacheGlobal): the app
 * context that ZCache works with.
 */
package com.taobao.zcache.global;

import android.content.Context;

public class ZCacheGlobal {
    private static final ZCacheGlobal INSTANCE = new ZCacheGlobal();

    private Context context;

    public static ZCacheGlobal instance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
