// Stand-in for the file uploader SDK's environment (com.uploader.portal.UploaderEnvironmentImpl): which upload server
// (0 online, 1 pre-release) is used; the stand-in's one server is the folder that mtop.upload.dir names.
package com.uploader.portal;

import android.content.Context;

public class UploaderEnvironmentImpl {
    private int environment;

    public UploaderEnvironmentImpl(Context context) {
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
