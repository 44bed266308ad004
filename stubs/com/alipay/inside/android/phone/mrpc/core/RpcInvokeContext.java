/*
 * Stand-in for the inside SDK's per-proxy call settings (mrpc.core.RpcInvokeContext).
 */
package com.alipay.inside.android.phone.mrpc.core;

import java.util.HashMap;
import java.util.Map;

public class RpcInvokeContext {
    public final Map<String, String> requestHeaders = new HashMap<String, String>();
    public long timeout;
    public boolean resetCookie;
}
