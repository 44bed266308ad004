/*
 * Provides the device and app identifiers that the SSO remote request interface asks for. Each
 * getter reads a fresh value on every call from the data provider, DeviceInfoUtil or the AppInfo
 * singleton, so the class keeps no state of its own.
 */
package com.ali.user.mobile.login.sso;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

/**
 * @Description : 默认的SsoRemoteRequestParam
 */
public class DefaultSsoRemoteRequestParam implements ISsoRemoteRequestParam {
    @Override
    public String getTtid() {
        return DataProviderFactory.getDataProvider().getTTID();
    }

    @Override
    public String getImsi() {
        return DeviceInfoUtil.getImsi();
    }

    @Override
    public String getImei() {
        return DeviceInfoUtil.getImei();
    }

    @Override
    public String getDeviceId() {
        return DataProviderFactory.getDataProvider().getDeviceId();
    }

    @Override
    public String getAppKey() {
        return DataProviderFactory.getDataProvider().getAppkey();
    }

    @Override
    public String getApdid() {
        return AppInfo.getInstance().getApdid();
    }

    @Override
    public String getServerTime() {
        // Gives the current time in whole epoch seconds, because the integer division drops the
        // milliseconds; for example, 1700000000999 ms becomes "1700000000".
        return "" + System.currentTimeMillis() / 1000;
    }

    @Override
    public String getUmidToken() {
        return AppInfo.getInstance().getUmid();
    }
}
