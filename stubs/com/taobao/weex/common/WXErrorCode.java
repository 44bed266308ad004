/*
 * Stand-in for the Weex SDK's error codes (com.taobao.weex.common.WXErrorCode): the native
 * renderer's ("heron") critical errors and the failed download of a page's bundle.
 */
package com.taobao.weex.common;

public enum WXErrorCode {
    WX_KEY_EXCEPTION_HERON("heron error"),
    WX_KEY_EXCEPTION_HERON_RENDER("heron render error"),
    WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("bundle download failed");

    private final String errorMsg;

    WXErrorCode(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** The code that reports name the error by. */
    public String getErrorCode() {
        return name();
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
