/*
 * Stand-in for the UC web view SDK's service worker settings (com.uc.webview.export.ServiceWorkerWebSettings).
 */
package com.uc.webview.export;

public abstract class ServiceWorkerWebSettings {
    public abstract boolean getAllowContentAccess();
    public abstract boolean getAllowFileAccess();
    public abstract boolean getBlockNetworkLoads();
    public abstract int getCacheMode();
    public abstract void setAllowContentAccess(boolean allow);
    public abstract void setAllowFileAccess(boolean allow);
    public abstract void setBlockNetworkLoads(boolean block);
    public abstract void setCacheMode(int mode);
}
