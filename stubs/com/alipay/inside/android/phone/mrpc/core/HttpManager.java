/*
 * Stand-in for the inside SDK's HTTP transport (mrpc.core.HttpManager), one per process. The
 * stand-in RpcFactory reads its answers from a folder instead of sending anything.
 */
package com.alipay.inside.android.phone.mrpc.core;

import android.content.Context;

public class HttpManager implements Transport {
    private static HttpManager sInstance;

    public static synchronized HttpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpManager();
        }
        return sInstance;
    }
}
