/*
 * Stand-in for the Taobao SSO SDK's request parameters (sso.v2.launch.model.ISsoRemoteParam): the
 * device and app values an SSO launch sends.
 */
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getImei();

    String getImsi();

    String getServerTime();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();

    String getAtlas();
}
