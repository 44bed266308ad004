package com.taobao.weapp.adapter;

import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;

/**
 * 网络请求适配器接口: sends the requests of a page and hands the answers to the listener.
 */
public interface WeAppNetworkRequestAdapter {

    boolean sendRequest(WeAppRequestListener listener, WeAppRequest request);
}
