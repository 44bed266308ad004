package com.taobao.weapp.adapter;

/**
 * 时间适配器接口: the server's time in milliseconds.
 */
public interface WeAppTimeAdapter {

    long getServerTime();
}
