/*
 * Callback for pushed messages and for the state of the push and xpush channels.
 */
package com.alibaba.tcms;

/**
 * 推送数据与通道状态
 */
public interface PushDataListener {

    void onPushData(long msgId, String appKey, String data, String sign, boolean bOnline);

    void onStatus(int status, String data);

    void onXpushStatus(int status, String data);
}
