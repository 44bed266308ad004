/*
 * Result of reading or saving a download's position: the user id, success flag and error tip, plus
 * currentPosition. The position is a long, so values beyond the int range fit. All four values
 * come in through the constructor and can be replaced through setters.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

public class ResponseReadOrSaveDownloadPosition {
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

    public ResponseReadOrSaveDownloadPosition(String userId, boolean suc, String errorTip, long currentPosition) {
        this.userId = userId;
        this.suc = suc;
        this.errorTip = errorTip;
        this.currentPosition = currentPosition;
    }

    /**
     * Position exactly as given to the constructor or setter; no unit or range check is applied
     * here.
     */
    private long currentPosition;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
