/*
 * Device and app values for a request; doRequest copies six into the protocol map, and apdid and
 * umidToken are left to subclasses.
 */
package com.taobao.android.ssologinwrapper.remote;

/**
 * sso远程请求的公共参数
 */
public interface ISsoRemoteRequestParam {
    String getTtid();

    String getImei();

    String getImsi();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();

    String getServerTime();
}
