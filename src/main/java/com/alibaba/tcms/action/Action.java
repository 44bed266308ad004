/*
 * Contract for one tcms command: parser turns the raw string into T, and process sends the outcome
 * to a ResultReceiver.
 */
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.ResultReceiver;

/**
 * tcms服务处理的一个命令：解析参数，处理后通过 ResultReceiver 返回
 */
public interface Action<T> {

    void process(T param, ResultReceiver resultReceiver);

    void setContext(Context context);

    T parser(String params);

    /**
     * 需要网络可用且推送通道已登录
     */
    boolean checkLogin();
}
