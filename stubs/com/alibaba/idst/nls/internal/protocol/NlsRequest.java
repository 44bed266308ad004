/*
 * Stand-in for the NLS speech SDK's request settings (com.alibaba.idst.nls.internal.protocol.NlsRequest):
 * the app key and the recognition's audio coding.
 */
package com.alibaba.idst.nls.internal.protocol;

public class NlsRequest {
    private String app_key;
    private String asr_sc;

    public void setApp_key(String appKey) {
        this.app_key = appKey;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setAsr_sc(String asrSc) {
        this.asr_sc = asrSc;
    }

    public String getAsr_sc() {
        return asr_sc;
    }
}
