/*
 * Parses the whole reply body with fastjson straight into the request's response type. Any parse
 * failure is returned inside a Response as a ParseError instead of being thrown, with the reply's
 * status code kept.
 */
package com.alibaba.taffy.net.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.taffy.net.exception.ParseError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.NetworkResponse;
import com.alibaba.taffy.net.response.Response;

/**
 * mtop响应数据解析
 */
public class Mtop2Parser implements Parser {

	@Override
	public <T> Response<T> parse(Request<T> request, NetworkResponse netWorkResponse) throws TRemoteError {
		T data = null;
		try {
			data = JSON.parseObject(netWorkResponse.getBytesData(), request.getResponseType());
		} catch (Throwable e) {
			return new Response<T>(netWorkResponse.getStatusCode(), new ParseError(e));
		}
		return new Response<T>(netWorkResponse.getStatusCode(), data);
	}
}
