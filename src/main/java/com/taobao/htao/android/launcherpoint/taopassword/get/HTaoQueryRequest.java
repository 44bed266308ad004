/*
 * Request object for the password query: HTaoPasswordFetch sets passwordContent and passes it to
 * RemoteBusiness.build, with the API name, version and ecode and session flags carried as public
 * fields.
 */
package com.taobao.htao.android.launcherpoint.taopassword.get;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class HTaoQueryRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.taobao.sharepassword.querypassword";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String passwordContent;

    static {
        ModuleInitializer.init(-463602323);
        ModuleInitializer.init(-350052935);
    }

    public HTaoQueryRequest() {
    }
}
