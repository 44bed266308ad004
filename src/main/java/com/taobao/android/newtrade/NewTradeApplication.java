/*
 * Application class with default startup; alipayPreLoad sends one broadcast of a fixed action
 * carrying a boolean extra set to true.
 */
package com.taobao.android.newtrade;

import android.app.Application;
import android.content.Intent;

public class NewTradeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 发送广播，让支付宝收银台预先建立连接
     */
    public void alipayPreLoad()
    {
        Intent intent = new Intent();
        // Restricts delivery to receivers inside this app's own package.
        intent.setPackage(getPackageName());
        intent.setAction("com.alipay.android.app.pay.ACTION_CREATE_LIVE_CONNECT");
        intent.putExtra("msp_pre_load", true);
        sendBroadcast(intent);
    }
}
