/*
 * Sends a prepared list of form pairs to the configured gateway URL through the config's transport
 * and returns the response body as a string. call adds device headers, then runs innerCall, which
 * waits up to three seconds on the transport's future. A timeout or an HttpException cause
 * triggers one retry with the environment IP in place of its domain. Other failures, and every
 * failure of the retry, become RpcExceptions with numeric codes.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.app.config.LoginDNS;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.net.transport.Response;
import com.ali.user.mobile.net.transport.Transport;
import com.ali.user.mobile.rpc.config.RpcConfig;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.transport.RpcCaller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class HttpCaller implements RpcCaller {
    private static final String TAG = "login.HttpCaller";
    private RpcConfig mRpcConfig;
    /**
     * call casts this to an ArrayList of BasicNameValuePair, the form SecuritySerializer.packet
     * returns.
     */
    private Object reqData;

    public HttpCaller(RpcConfig rpcConfig, Method method, Object reqData) {
        this.mRpcConfig = rpcConfig;
        this.reqData = reqData;
    }


    @Override
    public Object call() throws RpcException {
        HttpUrlRequest request = new HttpUrlRequest(mRpcConfig.getUrl());
        // A reqData of any other type fails here with ClassCastException.
        request.setReqData((ArrayList<BasicNameValuePair>) reqData);
        addHeader(request);
        Object result = null;
        try {
            result = innerCall(request);
        } catch (InterruptedException e) {
            AliUserLog.e(TAG, e);
            throw new RpcException(13, "" + e);
        } catch (ExecutionException e) {
            AliUserLog.e(TAG, e);
            // Only HTTP-level failures get a retry; any other cause of the failed future becomes
            // code 9.
            Throwable t = e.getCause();
            if (t != null && t instanceof HttpException) {
                result = retry(request);
            } else {
                throw new RpcException(9, "" + e);
            }

        } catch (TimeoutException e) {
            AliUserLog.e(TAG, e);
            result = retry(request);
        }

        return result;
    }

    private Object retry(HttpUrlRequest request) {
        try {
            if (request.getUrl().contains(LoginDNS.getCurrentEnvDomain())) {
                request.setUrl(request.getUrl().replace(LoginDNS.getCurrentEnvDomain(), LoginDNS.getCurrentEnvIp()));
                return innerCall(request);
            } else {//非域名类型的，不需要重试
                // This RpcException is not one of the types caught below, so it leaves retry
                // unchanged with code 4.
                throw new RpcException(4, "RpcException: Ignore IP And Return");
            }
        } catch (InterruptedException e) {
            throw new RpcException(13, "" + e);
        } catch (ExecutionException e) {
            Throwable throwable = e.getCause();
            if (throwable != null && throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                // The transport's HTTP error code is passed through transferCode before it is
                // reported.
                throw new RpcException(transferCode(httpException.getCode()), httpException.getMsg());
            } else {
                throw new RpcException(9, "" + e);
            }
        } catch (TimeoutException e) {
            AliUserLog.e(TAG, e);
            // A second timeout ends the call with code 4 and an empty message.
            throw new RpcException(4, "");
        }
    }

    private Object innerCall(HttpUrlRequest request) throws InterruptedException, ExecutionException, TimeoutException {
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "innerCall threadid = " + Thread.currentThread().getId() + "; " + request.toString());
        }
        Transport transport = getHttpTransport();
        Future<Response> future = transport.execute(request);
        // Blocks the calling thread for up to three seconds; on expiry a TimeoutException is
        // thrown, and call answers it with the retry.
        Response response = future.get(3L, TimeUnit.SECONDS);
        if (response == null) {
            // This is neither an ExecutionException nor a TimeoutException, so a null response is
            // never retried.
            throw new RpcException(9, "response is null");
        }
        // The bytes are decoded with the platform's default charset.
        String value = new String(response.getResData());
        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "threadid = " + Thread.currentThread().getId() + "; " + "rpc response:  " + value);
        }
        return value;
    }

    /**
     * Maps an HTTP error code to the matching RPC error code.
     *
     * @param code
     * @return
     */
    private int transferCode(int code) {
        // Codes 1 to 7 each move up by one, so 3 becomes 4; any other code, such as 0 or 404,
        // passes through unchanged.
        int ret = code;
        switch (code) {
            case 1:
                ret = 2;
                break;
            case 2:
                ret = 3;
                break;
            case 3:
                ret = 4;
                break;
            case 4:
                ret = 5;
                break;
            case 5:
                ret = 6;
                break;
            case 6:
                ret = 7;
                break;
            case 7:
                ret = 8;
                break;
            default:
                break;
        }

        return ret;
    }

    private Transport getHttpTransport() {
        Transport httpTransport = mRpcConfig.getHttpTransport();
        // A config without a transport is a setup error and fails before any request is sent.
        if (httpTransport == null) {
            throw new IllegalArgumentException("must set default http transport");
        }
        return httpTransport;
    }

    private void addHeader(HttpUrlRequest request) {
        // Every request carries the device id from AppInfo and the data provider's unit-deploy
        // flag as headers.
        AppInfo appInfo = AppInfo.getInstance();
        String did = appInfo.getApdid();
        boolean isUnnitDeployed = DataProviderFactory.getDataProvider().isUnitDeploy();
        Header hdid = new BasicHeader("did", did);
        request.addHeader(hdid);
        Header isUnitDeployed = new BasicHeader("isUnitDeployed", Boolean.toString(isUnnitDeployed));
        request.addHeader(isUnitDeployed);

    }

}
