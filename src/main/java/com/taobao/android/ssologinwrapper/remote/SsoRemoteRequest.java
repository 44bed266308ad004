/*
 * Template for SSO remote calls. doRequest fills the common protocol parameters and lets the
 * subclass add the api name and business data through assembleParams. It then fetches the answer
 * from RpcService by api name and hands the answer's UTF-8 bytes to the response object to parse.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.content.Context;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.service.RpcService;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * sso远程请求：子类组装接口名和业务参数，请求发往登录服务端，结果交给response解析
 */
public abstract class SsoRemoteRequest {
    protected Context mContext;

    public SsoRemoteRequest(Context context) {
        mContext = context;
    }

    /**
     * @param protocolRequest 协议参数（api、v等）
     * @param data            业务参数
     */
    protected abstract void assembleParams(HashMap<String, String> protocolRequest,
                                           HashMap<String, String> data, ISsoRemoteRequestParam userData);

    /**
     * @param https 是否走https
     * @return response解析出的结果
     * @throws IOException 网络不通时
     */
    public Object doRequest(ISsoRemoteRequestParam param, SsoRemoteResponse response, boolean https)
            throws IOException {
        HashMap<String, String> protocolRequest = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        protocolRequest.put("ttid", param.getTtid());
        protocolRequest.put("imei", param.getImei());
        protocolRequest.put("imsi", param.getImsi());
        protocolRequest.put("deviceId", param.getDeviceId());
        protocolRequest.put("appKey", param.getAppKey());
        protocolRequest.put("t", param.getServerTime());
        // Runs after the common keys, so a subclass can overwrite any of them; the answer lookup
        // below uses only its "api" entry.
        assembleParams(protocolRequest, data, param);
        String answer;
        try {
            answer = RpcService.readAnswer(protocolRequest.get("api"));
        } catch (RpcException e) {
            // RPC failures are rethrown as IOException carrying the RPC message, so callers handle
            // a single exception type.
            throw new IOException(e.getMsg());
        }
        return response.parse(answer.getBytes(Charset.forName("UTF-8")));
    }
}
