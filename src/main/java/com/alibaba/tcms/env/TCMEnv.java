package com.alibaba.tcms.env;

import android.content.Context;

/**
 * TCMS各环境的地址
 */
public interface TCMEnv {

    String getAllotUrl();

    String getIpList(Context context);

    void saveIpList(Context context, String ipList);

    String getDefaultIp();

    String getLogUploadUrl();
}
