/*
 * Checks whether an app is installed by asking the PackageManager for activities in that package
 * that accept a plain-text ACTION_SEND intent. The class also declares three package-name
 * constants to pass to that check.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alibaba.taffy.core.util.TLog;

import java.util.List;

public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();
    //Whatsapp包名
    public final static String PACKAGE_WHATSAPP = "com.whatsapp";
    //Line包名
    public final static String PACKAGE_LINE = "jp.naver.line.android";
    //Messager包名
    public final static String PACKAGE_MESSENGER = "com.facebook.orca";


    /**
     * 判断是否安装了指定Package
     */
    public static boolean installedApp(Context context, String packageName) {
        boolean isInstalledApp = false;
        // A null or empty name returns false without querying.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage(packageName);
                // An app that is installed but has no plain-text send activity also yields false,
                // and so does any exception, which is logged.
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (infos != null && infos.size() != 0) {
                    isInstalledApp = true;
                }
            } catch (Exception e) {
                TLog.e(TAG, "judge installedApp failed", e);
            }
        }
        return isInstalledApp;
    }
}
