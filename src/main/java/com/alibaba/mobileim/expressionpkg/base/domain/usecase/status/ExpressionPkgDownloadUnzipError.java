/*
 * Carries a download or unzip failure code to listeners, with a message that defaults to a
 * localized string chosen by the code unless setMsg replaces it.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.status;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class ExpressionPkgDownloadUnzipError {
    public static final int ERROR_NO_SDCARD = 0;
    public static final int ERROR_DOWNLOAD_ERROR = 1;
    public static final int ERROR_UNZIP_ERROR = 2;
    public static final int ERROR_OTHER = 3;
    private static final String[] msgs;

    static {
        // The strings load once when the class is initialized, so SysUtil must already have an
        // application at first use; array order matches the constants 0 to 3.
        Application app = SysUtil.getApplication();
        String s1 = app.getString(R.string.download_error_sdcard_not_exist);
        String s2 = app.getString(R.string.download_error);
        String s3 = app.getString(R.string.hybrid_app_error_unzip);
        String s4 = app.getString(R.string.hybrid_app_error_other);
        msgs = new String[]{s1, s2, s3, s4};
    }

    private int code;
    private String msg;

    public ExpressionPkgDownloadUnzipError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // A code outside 0 to 3 works here only when a message was set.
        return msg != null ? msg : msgs[code];
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
