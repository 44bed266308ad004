package com.taobao.weapp.data;

import com.taobao.weapp.data.network.WeAppResponse;

import java.util.Map;

/**
 * Told when a request of a page starts and when its answer arrives.
 */
public interface IWeAppApiListener {

    void apiRequestStart(int requestType, String requestApiName, String apiName, Map<String, Object> params);

    void apiRequestFinish(int requestType, WeAppResponse response, Map<String, Object> params);
}
