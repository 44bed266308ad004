// Stand-in for the mini app engine's store of the IDE's appx proxy (com.alibaba.triver.appinfo.storage.AppProxyStorage);
// called members only. The IDE that sets the proxy is not in this app: the system property "triver.appx.proxy.ip" names it,
// and the proxy is on while it is set.
package com.alibaba.triver.appinfo.storage;

public class AppProxyStorage {
    private static final AppProxyStorage INSTANCE = new AppProxyStorage();

    public static AppProxyStorage getInstance() {
        return INSTANCE;
    }

    public String getProxyIp() {
        return System.getProperty("triver.appx.proxy.ip");
    }

    public boolean isProxyEnabled() {
        return getProxyIp() != null;
    }
}
