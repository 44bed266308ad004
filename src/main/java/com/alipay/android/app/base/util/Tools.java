/*
 * Static helpers that read the active network type, flatten a throwable and its cause chain into
 * text, build a compact trace of class and method names, and check whether either of two wallet
 * packages is installed. The network and package checks get their Context from MspAssistUtil.
 */
package com.alipay.android.app.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.util.LogUtils;

public class Tools {
    /**
     * 当前可用网络
     * 
     * @return
     */
    public static String getActiveNetworkType() {
        // Stays "none" if there is no active network or the lookup throws; a null NetworkInfo
        // makes isAvailable throw, and that exception is logged and swallowed.
        String networkType = "none";
        try {
            ConnectivityManager lManager = (ConnectivityManager) MspAssistUtil.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = lManager.getActiveNetworkInfo();
            if (info.isAvailable()) {
                networkType = "wifi";
                // Non-wifi networks report the NetworkInfo extra info string, which may be null.
                if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                    networkType = info.getExtraInfo();
                }
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        return networkType;
    }

    /**
     * 异常栈输出
     * @param e
     * @return
     */
    public static String toStringThrowable(Throwable e) {
        // Recursive over the cause chain: a throwable with one cause prints its own frames, then
        // its cause's frames, and ends with the empty string that a null cause returns.
        StringBuilder sb = new StringBuilder();
        if (e == null)
            return "";
        // The header line with class and message is added only when the message is non-empty; the
        // frames are always added.
        if (!TextUtils.isEmpty(e.getMessage())) {
            sb.append(" at " + e.getClass() + ":" + e.getMessage() + "\n");
        }
        StackTraceElement[] sts = e.getStackTrace();
        int size = sts.length;
        for (int i = 0; i < size; ++i) {
            sb.append(" at " + sts[i].toString());
            sb.append("\n");
        }
        sb.append(toStringThrowable(e.getCause()));
        return sb.toString();
    }

    /**
     * debug thread situation
     * @param ex
     * */
    public static String getThreadStackInfo(Throwable ex) {
        // Entries are joined with no separator; for example, a frame for class com.x.Foo and
        // method run adds ".Foo:run", because the substring keeps the last dot.
        StackTraceElement[] elements = ex.getStackTrace();
        StringBuilder sb = new StringBuilder();
        if (elements != null && elements.length > 0) {
            for (StackTraceElement e : elements) {
                if (e == null)
                    continue;
                String className = e.getClassName();
                if (!TextUtils.isEmpty(className)) {
                    // Frames whose class name has no dot are skipped entirely.
                    if (className.contains(".")) {
                        int pos = className.lastIndexOf(".");
                        String suffix = className.substring(pos);
                        String method = e.getMethodName();
                        sb.append(suffix + ":" + method);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 检查系统是否存在钱包app
     * @return
     */
    public static boolean hasWallet() {
        // getPackageGids throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means it is present; the second package name is tried only when
        // the first is absent.
        PackageManager pr = MspAssistUtil.getContext().getPackageManager();
        boolean hasWallet = false;
        try {
            pr.getPackageGids("com.eg.android.AlipayGphone");
            hasWallet = true;
        } catch (PackageManager.NameNotFoundException ex) {
            try {
                pr.getPackageGids("com.eg.android.AlipayGphoneRC");
                hasWallet = true;
            } catch (PackageManager.NameNotFoundException ex2) {
            }
        }
        return hasWallet;
    }
}
