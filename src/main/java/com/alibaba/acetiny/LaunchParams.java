package com.alibaba.acetiny;

import android.support.annotation.Keep;

/**
 * What RenderView starts: the app's id and code bundle, and where the bundle is (a local folder,
 * a remote url with the download folder, or a mini app's folder).
 */
@Keep
public class LaunchParams {
    public String appId;
    public String userId;
    public String bundleName;
    public String localDir;
    public String remoteUrl;
    public String downloadDir;
    public String miniAppDir;
}
