// Stand-in for the mini app engine's install callback (com.alibaba.ariver.resource.api.PackageInstallCallback).
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean success, String msg);
}
