/*
 * Callback for push messages of other kinds, told apart by an int pushType.
 */
package com.alibaba.tcms;

import android.content.Context;

/**
 * 处理其他类型的推送消息
 */
public interface PushTypeMessageListener {

    void processPushMessage(Context context, int pushType, String msg);
}
