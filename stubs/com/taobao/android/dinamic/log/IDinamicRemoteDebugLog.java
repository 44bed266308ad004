/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the remote debug log
 * that a host hands the SDK.
 */
package com.taobao.android.dinamic.log;

public interface IDinamicRemoteDebugLog {

    void logi(String module, String tag, String message);

    void loge(String module, String tag, String message);
}
