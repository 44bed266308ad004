/*
 * Request body naming an experiment id for the gray deploy API. toString returns the API name, and
 * the constants give the version, encoding and session flags.
 */
package com.taobao.ranger3.biz;

public class GrayDeployRequest implements IDataObject {

    public String expId;

    @Override
    public String toString() {
        return API_NAME;
    }

    static final public String API_NAME = "mtop.taobao.wireless.airborne.greydepoly";
    static final public String VERSION = "1.0";
    static final public boolean NEED_ECODE = false;
    static final public boolean NEED_SESSION = true;
}
