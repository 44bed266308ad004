/*
 * Result object handed to NetworkListener.onSuccess. Its string fields start as "" rather than
 * null, and toString prints only the HTTP code, JSON body and error fields.
 */
package com.taobao.aiimage.sdk.common.network;

import java.io.Serializable;
import java.util.Map;

public class NetworkResponse implements Serializable {

    public boolean isSuccess;
    public String httpCode = "";
    public String jsonData = "";
    public String errorCode = "";
    public String errorMsg = "";
    public byte[] byteData;
    public Map<String, Object> data;
    public Object object;

    @Override
    public String toString() {
        return "httpCode " + httpCode + " jsonData " + jsonData + " errorCode "
                + errorCode + " errorMsg " + errorMsg;
    }
}
