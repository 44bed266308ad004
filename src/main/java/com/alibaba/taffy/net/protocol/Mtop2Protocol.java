/*
 * Sends a Mtop2Request through the mtopsdk client and turns the result into a NetworkResponse.
 * process converts the request with toRawRequest, sends it with MtopBuilder on the request's
 * channel id, and copies the reply's fields and headers into a Mtop2NetworkResponse. It then
 * returns that response on success, or throws a TRemoteError subtype chosen from the kind of
 * failure.
 */
package com.alibaba.taffy.net.protocol;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.net.exception.NetworkError;
import com.alibaba.taffy.net.exception.ProtocolError;
import com.alibaba.taffy.net.exception.SecurityError;
import com.alibaba.taffy.net.exception.SystemError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.Mtop2NetworkResponse;
import com.alibaba.taffy.net.response.NetworkResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class Mtop2Protocol implements Protocol {

    @Override
    public <T> boolean accept(Request<T> request) {
        if (request instanceof Mtop2Request<?>) {
            return true;
        }
        return false;
    }

    @Override
    public <T> NetworkResponse process(Request<T> request) throws TRemoteError {
        // This cast is unchecked, so callers must call accept first; any other Request type fails
        // here with ClassCastException.
        Mtop2Request<T> mtop2Request = (Mtop2Request<T>) request;
        MtopRequest mtopRequest = toRawRequest(mtop2Request);
        MtopBuilder mtopBuilder = new MtopBuilder(mtopRequest, request.getChannelId());
        // The lines below use response without a null check.
        MtopResponse response = mtopBuilder.syncRequest();

        // 获取返回header返回的头
        Map<String, String> newHeaders = new HashMap<String, String>();
        Map<String, List<String>> headers = response.getHeaderFields();
        // A missing header map leaves newHeaders empty rather than null.
        if (null != headers) {
            for (Map.Entry<String, List<String>> item : headers.entrySet()) {
                // Each header's list of values is joined with commas into one string, so
                // newHeaders holds one entry per header name.
                String value = StringUtil.join(item.getValue(), ",");
                newHeaders.put(item.getKey(), value);
            }
        }

        Mtop2NetworkResponse networkResponse = new Mtop2NetworkResponse();
        networkResponse.setApiName(response.getApi());
        networkResponse.setApiVersion(response.getV());
        networkResponse.setBytesData(response.getBytedata());
        networkResponse.setRetCode(response.getRetCode());
        networkResponse.setRetMsg(response.getRetMsg());
        networkResponse.setStatusCode(response.getResponseCode());
        networkResponse.setHeaders(newHeaders);
        networkResponse.setSuccess(response.isApiSuccess());
        
        // 根据返回的网络错误进行类型分类
        if(!networkResponse.isSuccess()){
            // The checks run in this order, so a response flagged both as a system error and as an
            // illegal sign raises SystemError. NetworkError catches any failure not matched above,
            // and every branch carries the filled networkResponse.
            if(response.isSystemError()){// 系统错误
                throw new SystemError(networkResponse);
            } else if (response.isIllegelSign()){// 签名错误
                throw new SecurityError(networkResponse);
            } else if (response.isMtopSdkError()){// 网络协议错误
                throw new ProtocolError(networkResponse);
            } else {
                // 其他错误
                throw new NetworkError(networkResponse);
            }    
        } 
        return networkResponse;
    }

    /**
     * Builds a fresh MtopRequest from the request's fields, one at a time.
     */
    private <T> MtopRequest toRawRequest(Mtop2Request<T> request) {
        MtopRequest mtopRquest = new MtopRequest();
        mtopRquest.setApiName(request.getApiName());
        mtopRquest.setVersion(request.getApiVersion());
        mtopRquest.setData(request.getData());
        mtopRquest.setNeedSession(request.isNeedSession());
        mtopRquest.setNeedEcode(request.isNeedLogin());

        // Params are assigned directly to the public dataParams field, not through a setter.
        mtopRquest.dataParams = request.getParams();
        return mtopRquest;
    }
}
