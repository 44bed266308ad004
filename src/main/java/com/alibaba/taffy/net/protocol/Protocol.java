/*
 * Sets the contract for each transport: accept reports whether a request is supported, and process
 * sends it.
 */
package com.alibaba.taffy.net.protocol;

import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * protocol用于最终网路传输的最终执行
 * 需要控制的内容包括：
 * 1. 根据request初始化url和相应参数
 * 2. cookie的分发和接收
 * 3. post内容的填写 
 * 4. 请求的发出和返回 
 * 5. 返回的响应码的解析和分发 
 * 6. 返回数据的转换和处理 
 * 作用是异构各个请求协议，accept判断是否支持该请求，process执行请求并返回NetworkResponse
 * 
 */
public interface Protocol {
    
    public <T> boolean accept(Request<T> request);
    
    /**
     * Mtop2Protocol casts here without checking, so call this only after accept returned true.
     */
    public <T> NetworkResponse process(Request<T> request) throws TRemoteError;
}
