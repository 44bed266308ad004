package com.taobao.weapp.adapter;

/**
 * 定位适配器接口: the user's position.
 */
public interface WeAppLocationAdapter {

    double getLatitude();

    double getLongitude();
}
