/*
 * Request object for the usergrowth install-push MTOP API. Its fields hold the API name, a version
 * of 1.0, ecode and session flags that are both off, the app name, and a JSON body.
 * GoogleInstallStat sets the app and the body, then passes the object to MtopBusiness.build.
 */
package com.taobao.htao.android.launcherpoint.installstat;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlibabaUsergrowthAppInstallPushRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.usergrowth.app.install.push";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String app = null;
    //JSON type
    private String data = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
