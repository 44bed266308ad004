/*
 * Request body for the training API that names one bucket id. toString returns the API name, and
 * the constants give the version, encoding and session flags.
 */
package com.taobao.ranger3.biz;

public class TrainingRequest implements IDataObject {

    public String bucketId;

    @Override
    public String toString() {
        return API_NAME;
    }

    static final public String API_NAME = "mtop.taobao.wireless.airborne.training";
    static final public String VERSION = "1.0";
    static final public boolean NEED_ECODE = false;
    static final public boolean NEED_SESSION = true;
}
