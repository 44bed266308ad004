package com.alibaba.triver.basic.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's log of a mini app's network requests: told how long each successful request took. */
public interface ILogNetworkPoint extends Proxiable {
    void onHttpRequestCost(String url, App app, long cost);
}
