/*
 * Request data object for an account check: the API name, version and ecode and session flags are
 * fixed private fields, while callers may set callbackUrl and replace the default callFrom.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckShallowAccountReuquest implements IMTOPDataObject{


    private String API_NAME = "mtop.tmall.overseas.member.query.checkShallowAccount";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String callbackUrl;
    private String callFrom  = "ovs_mobile_wangwang";

    public void setCallFrom(String callFrom) {
        this.callFrom = callFrom;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
