// Stand-in for the mini app engine's stored app info (com.alibaba.triver.appinfo.storage.AppInfoDao): an app's model
// and when it was requested; called members only.
package com.alibaba.triver.appinfo.storage;

import com.alibaba.ariver.resource.api.models.AppModel;

public class AppInfoDao {
    public AppModel appInfo;
    public long lastRequestTimeStamp;
}
