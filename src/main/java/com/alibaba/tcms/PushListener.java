/*
 * Callback for client id changes, service health and custom push payloads.
 */
package com.alibaba.tcms;

import android.content.Context;

/**
 * 推送通道状态与数据的监听
 */
public interface PushListener {

    void onClientIdUpdate(String clientId);

    void onServiceStatus(boolean bServiceOK);

    void onCustomPushData(Context ctx, String data);
}
