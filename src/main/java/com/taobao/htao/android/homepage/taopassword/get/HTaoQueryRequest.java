/*
 * Request object for the password lookup. HTaoPasswordFetch sets passwordContent and passes the
 * object to RemoteBusiness.build, with the API name and version held in fields.
 */
package com.taobao.htao.android.homepage.taopassword.get;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HTaoQueryRequest implements IMTOPDataObject{


    public String API_NAME = "mtop.taobao.sharepassword.querypassword";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String passwordContent;      // 淘口令字符串

}
