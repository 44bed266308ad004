/*
 * Supplies the fixed settings an mrpc RpcFactory reads: the gateway URL from InsideSetting, the
 * HttpManager instance as transport, and AppInfo's product ID as app id, with gzip and cookie
 * reset off and null RpcParams.
 */
package com.alipay.android.phone.inside.commonservice;

import android.content.Context;

import com.alipay.android.phone.inside.common.info.AppInfo;
import com.alipay.android.phone.inside.common.setting.InsideSetting;
import com.alipay.android.phone.inside.framework.LauncherApplication;
import com.alipay.inside.android.phone.mrpc.core.Config;
import com.alipay.inside.android.phone.mrpc.core.HttpManager;
import com.alipay.inside.android.phone.mrpc.core.RpcParams;
import com.alipay.inside.android.phone.mrpc.core.Transport;

public class DefaultConfig implements Config {

    @Override
    public String getUrl() {
        return InsideSetting.getMobilegwUrl();
    }

    @Override
    public Transport getTransport() {
        // Uses getApplicationContext, so the transport is tied to the same LauncherApplication
        // object this config reports.
        return HttpManager.getInstance(getApplicationContext());
    }

    @Override
    public RpcParams getRpcParams() {
        return null;
    }

    @Override
    public Context getApplicationContext() {
        return LauncherApplication.getInstance();
    }

    @Override
    public boolean isGzip() {
        return false;
    }

    @Override
    public String getAppid() {
        return AppInfo.getInstance().getProductID();
    }

    @Override
    public boolean isResetCookie() {
        return false;
    }
}
