/*
 * Stand-in for the video player SDK's gateway answer (com.taobao.avplayer.core.model.DWResponse): the answer's
 * data object, or its error code and message.
 */
package com.taobao.avplayer.core.model;

import org.json.JSONObject;

public class DWResponse {
    public JSONObject data;
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "DWResponse{errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", data=" + data + "}";
    }
}
