/*
 * Request body for the reinforce API, sending a config string together with a page id and token.
 * toString returns the API name, and the constants give its version and flags.
 */
package com.taobao.ranger3.biz;

public class ReinforceRequest implements IDataObject {

    public String config;

    public String pageId;

    public String token;

    @Override
    public String toString() {
        return API_NAME;
    }

    static final public String API_NAME = "mtop.taobao.wireless.airborne.reinforce";
    static final public String VERSION = "1.0";
    static final public boolean NEED_ECODE = false;
    static final public boolean NEED_SESSION = true;
}
