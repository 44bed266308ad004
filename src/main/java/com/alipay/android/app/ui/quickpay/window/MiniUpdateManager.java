/*
 * Lazily created singleton whose checkInstall opens the system package installer for an apk left
 * in the app's cache directory.
 */
package com.alipay.android.app.ui.quickpay.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.sys.GlobalContext;

import java.io.File;

/**
 * 后台任务都结束后，若已下载好支付宝安装包且不在支付中，则提示安装
 */
public class MiniUpdateManager {
    private static MiniUpdateManager sInstance;

    public static synchronized MiniUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiniUpdateManager();
        }
        return sInstance;
    }

    public void checkInstall() {
        Context context = GlobalContext.getInstance().getContext();
        // Nothing happens without a global context, or while TradeManager still holds any trade.
        if (context == null || TradeManager.getInstance().size() > 0) {
            return;
        }
        File apk = new File(context.getCacheDir(), "支付宝.apk");
        if (apk.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            // The flag is required because the activity is started from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
