/*
 * Request body for the deploy API carrying a config string. toString returns the API name, and the
 * constants give the version, encoding and session flags.
 */
package com.taobao.ranger3.biz;

public class DeployRequest implements IDataObject {

    public String config;

    @Override
    public String toString() {
        return API_NAME;
    }

    static final public String API_NAME = "mtop.taobao.wireless.airborne.deploy";
    static final public String VERSION = "3.0";
    static final public boolean NEED_ECODE = false;
    static final public boolean NEED_SESSION = true;
}
