package com.taobao.infsword.service;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.infsword.client.IAntiTrojan;
import com.taobao.login4android.Login;

/**
 * Started when an app is installed: asks the anti-trojan scanner to scan the device again, for the
 * logged-in account and this app's key, as a login does. The install broadcast stays pending until
 * the request is made.
 */
class AppInstallThread extends Thread {

    private final BroadcastReceiver.PendingResult pendingResult;
    private final Context context;

    AppInstallThread(BroadcastReceiver receiver, Context context) {
        super("AppInstallThread");
        this.pendingResult = receiver.goAsync();
        this.context = context;
    }

    @Override
    public void run() {
        try {
            IAntiTrojan.Stub.createInstance().init(context, Login.getNick(),
                    DataProviderFactory.getDataProvider().getAppkey());
        } finally {
            if (pendingResult != null) {
                pendingResult.finish();
            }
        }
    }
}
