package com.alibaba.tcms.service;

/**
 * native推送层的回调
 */
public interface ITCMPushListener {

    void onPushData(long msgId, String appKey, String pushData, String sign, boolean isOnline);

    void onStatus(int type, String status);

    void onXpushStatus(int type, String status);
}
