/*
 * Turns a raw network reply into a typed Response using the request's declared response type.
 * byte[] targets get the raw bytes, String targets the bytes decoded in the request charset, and
 * every other type is decoded, stripped of a surrounding parenthesis or jsonp wrapper, then parsed
 * with fastjson as an array or an object. The status code is copied into each result.
 */
package com.alibaba.taffy.net.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.taffy.core.util.lang.GenericUtil;
import com.alibaba.taffy.net.exception.ParseError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.NetworkResponse;
import com.alibaba.taffy.net.response.Response;

import java.io.UnsupportedEncodingException;

/**
 * http响应数据解析
 */
public class HttpParser implements Parser {

	@SuppressWarnings("unchecked")
	@Override
	public <T> Response<T> parse(Request<T> request, NetworkResponse netResponse) throws TRemoteError {
		Class<T> clazz = request.getResponseType();
		int status = netResponse.getStatusCode();
		// isAssignableFrom means a response type of Object also matches here and receives the raw
		// bytes.
		if (clazz.isAssignableFrom(byte[].class)) {
			byte[] data = netResponse.getBytesData();
			return new Response<T>(status, (T) data);
		} else {
			String responseData;
			try {
				responseData = new String(netResponse.getBytesData(), request.getCharset());
			} catch (UnsupportedEncodingException e) {
				throw new ParseError(e);
			}

			T data = null;
			if (clazz.isAssignableFrom(String.class)) {
				data = (T) responseData;
			} else {
				/*
				 1,有些接口返回的数据前后有括号,去除括号正常处理
				 2,有些接口返回的数据有jsonp包装,直接去jsonp
				 */
				responseData = responseData.trim();
				if (responseData.startsWith("(") && responseData.endsWith(")")) {
					// Only one wrapper layer is removed, e.g. jsonp({"a":1}) becomes {"a":1}.
					responseData = responseData.substring("(".length(), responseData.length() - 1);
				} else if (responseData.startsWith("jsonp(") && responseData.endsWith(")")) {
					responseData = responseData.substring("jsonp(".length(), responseData.length() - 1);
				}

				if (responseData.startsWith("[") && responseData.endsWith("]")) {
					// The element class comes from the first generic type argument of the response
					// type; without one the array cannot be parsed.
					Class<?> arrayClass = GenericUtil.getGnericType(clazz, 0);
					if (arrayClass == null) {
						throw new ParseError("can't parser the json array error type with null");
					} else {
						data = (T) JSON.parseArray(responseData, arrayClass);
					}
				} else {
					// fastjson parse exceptions are not caught here and propagate to the caller.
					data = JSON.parseObject(responseData, clazz);
				}
			}

			return new Response<T>(status, data);
		}
	}
}
