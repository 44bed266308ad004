/*
 * Runs the security library's global native initialisation once per process, pointing it at the
 * app-private plugins_lib directory.
 */
package com.ali.user.mobile.db;

import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.securityjni.GlobalInit;

public class DataEncryptorUtils {
    /**
     * Cleared only after a successful init, so later calls skip the setup.
     */
    private static volatile boolean isFirst = true;

    public static void init(Context context) {
        if (isFirst) {
            try {
                GlobalInit.GlobalSecurityInitAsyncSo(new ContextWrapper(context), context.getDir("plugins_lib", Context.MODE_PRIVATE).getAbsolutePath());
                isFirst = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Left true on failure so the next init call tries again.
                isFirst = true;
            }
        }
    }

}
