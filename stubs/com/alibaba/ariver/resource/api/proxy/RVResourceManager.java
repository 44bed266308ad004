// Stand-in for the mini app engine's resource manager (com.alibaba.ariver.resource.api.proxy.RVResourceManager): whether
// an app's package of its info's version is installed, and its download; called members only.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

@DefaultImpl("com.alibaba.ariver.resource.api.proxy.RVResourceManagerImpl")
public interface RVResourceManager extends Proxiable {
    boolean isAvailable(AppModel appModel);

    void downloadApp(AppModel appModel, boolean isHighPriority, DownloadInstallCallback callback);
}
