package com.alibaba.taffy.net.parser;

import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.NetworkResponse;
import com.alibaba.taffy.net.response.Response;

/**
 * 执行返回后的数据解析接口
 */
public interface Parser {

    /**
     * 解析请求执行返回的
     * <p/>
     *
     * @param request 对应的请求
     * @param originalResponse 返回
     * @return 请求解析后的返回
     */
    public <T> Response<T> parse(Request<T> request, NetworkResponse originalResponse) throws TRemoteError;
}
