/*
 * Request for the offline API with no parameters. API_NAME is a non-final static field, and
 * toString returns its current value.
 */
package com.taobao.ranger3.biz;

public class OfflineRequest implements IDataObject {
    static public String API_NAME = "mtop.taobao.wireless.airborne.offline";
    static final public String VERSION = "1.0";
    static final public boolean NEED_ECODE = false;
    static final public boolean NEED_SESSION = true;

    @Override
    public String toString() {
        return API_NAME;
    }
}
