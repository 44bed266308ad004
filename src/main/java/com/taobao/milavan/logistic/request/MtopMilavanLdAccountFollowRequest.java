package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Follows the public account of a package's service provider for the user.
 */
public class MtopMilavanLdAccountFollowRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.ld.account.follow";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public int accountType;
    public long accountId;
    public String originBiz = null;
    public String pageName = null;
    public String extra = null;
}
