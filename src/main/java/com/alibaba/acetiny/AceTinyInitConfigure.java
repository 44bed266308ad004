package com.alibaba.acetiny;

import android.support.annotation.Keep;

/**
 * A remote start as a page's embed asks for it: the app, its user, the remote folder of its
 * code, the download sub folder and the code bundle's name (RenderView.startRemote).
 */
@Keep
public class AceTinyInitConfigure {
    public String AppId;
    public String UserID;
    public String RemotePath;
    public String LocalDownloadSubDir;
    public String AssemblyName;
}
