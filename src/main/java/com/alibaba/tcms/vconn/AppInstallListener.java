package com.alibaba.tcms.vconn;

import android.content.Context;

/**
 * 应用卸载、更新的监听
 */
public interface AppInstallListener {

    void removeApp(Context context, String packageName);

    void replaceApp(Context context, String packageName);
}
