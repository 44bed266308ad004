/*
 * Result of a pause-download request, built by PauseDownload with suc true and errorTip null
 * before the repository's pauseDownload receives it. Any other outcome reaches the caller only if
 * that call writes it into this object.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

public class ResponsePauseDownload {
    public String userId;
    public boolean suc;
    public String errorTip;

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public ResponsePauseDownload(String userId, boolean suc, String errorTip,String unqId) {
        this.userId = userId;
        this.suc = suc;
        this.errorTip = errorTip;
        this.unqId=unqId;
    }

    private String unqId;

    public String getUnqId() {
        return unqId;
    }

    public void setUnqId(String unqId) {
        this.unqId = unqId;
    }
}
