/*
 * Builds a typed Mtop2Request from an input object by converting it with MtopConvert and copying
 * the converted request's fields.
 */
package com.alibaba.taffy.net.util;

import com.alibaba.taffy.net.request.Mtop2Request;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

public class RequestUtil {

	public static <T> Mtop2Request<T> toMtopReuqest(Object obj, Class<T> clazz) {
		MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(obj);
		Mtop2Request<T> request = new Mtop2Request<T>(clazz);
		request.setApiName(mtopRequest.getApiName());
		request.setApiVersion(mtopRequest.getVersion());
		request.setResponseType(clazz);
		// The needLogin flag is copied from isNeedEcode(), while needSession comes from
		// isNeedSession().
		request.setNeedLogin(mtopRequest.isNeedEcode());
		request.setNeedSession(mtopRequest.isNeedSession());
		request.setData(mtopRequest.getData());
		request.setParams(mtopRequest.dataParams);
		return request;
	}

}
