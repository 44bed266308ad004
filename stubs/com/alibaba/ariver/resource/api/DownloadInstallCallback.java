// Stand-in for the mini app engine's download callback (com.alibaba.ariver.resource.api.DownloadInstallCallback): after
// an app's package is downloaded it is installed, and the install callback hears how that went; called members only.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.AppModel;

public class DownloadInstallCallback {
    private final PackageInstallCallback installCallback;

    public DownloadInstallCallback(AppModel appModel, boolean install, boolean highPriority,
                                   PackageInstallCallback installCallback) {
        this.installCallback = installCallback;
    }

    public void onResult(boolean success, String msg) {
        if (installCallback != null) {
            installCallback.onResult(success, msg);
        }
    }
}
