/*
 * Stand-in for the inside SDK's RPC configuration (mrpc.core.Config).
 */
package com.alipay.inside.android.phone.mrpc.core;

import android.content.Context;

public interface Config {
    String getUrl();

    Transport getTransport();

    RpcParams getRpcParams();

    Context getApplicationContext();

    boolean isGzip();

    String getAppid();

    boolean isResetCookie();
}
