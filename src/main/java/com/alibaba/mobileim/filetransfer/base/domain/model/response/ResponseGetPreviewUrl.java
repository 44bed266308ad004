/*
 * Result of a preview-URL lookup, wrapped by GetPreviewUrl on both its loaded and its
 * not-available path. It holds the user id, success flag, error tip and preview URL, and getLid
 * returns userId.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

public class ResponseGetPreviewUrl {
    /**
     * 查询用户ID
     */
    public String userId;

    /**
     * 是否成功
     */
    public boolean suc;

    /**
     * 错误提示
     */
    public String errorTip;

    /**
     * 预览Url
     */
    public String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
