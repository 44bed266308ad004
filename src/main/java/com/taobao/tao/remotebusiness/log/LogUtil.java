/*
 * Builds a one-line description of a RemoteBusiness request and writes it at info level to
 * TBSdkLog under the tag "mtop.rb-RemoteBusiness". The request is printed only when SDK logging is
 * on.
 */
package com.taobao.tao.remotebusiness.log;

import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.common.util.TBSdkLog;

public class LogUtil {

    public static void logRequestInfo(String logMsg, RemoteBusiness remoteRequest) {
        logRequestInfo(logMsg, remoteRequest, false, null);
    }

    public static void logRequestInfo(String logMsg, RemoteBusiness remoteRequest, boolean isPrintClz, String otherMsg) {
        // Checked first so the message string is not built when logging is off.
        if (TBSdkLog.isPrintLog()) {
            TBSdkLog.i("mtop.rb-RemoteBusiness", getRequestLogInfo(logMsg, remoteRequest, isPrintClz, otherMsg));
        }
    }

    public static String getRequestLogInfo(String logMsg, RemoteBusiness remoteRequest) {
        return getRequestLogInfo(logMsg, remoteRequest, false, null);
    }

    /**
     * Formats as "msg [apiName=a;version=v;requestType=t;clazz=c;other]". With a null request and
     * otherMsg "e", the result is "msg [;e]". With both null, it is "msg []".
     */
    public static String getRequestLogInfo(String logMsg, RemoteBusiness remoteRequest, boolean isPrintClz, String otherMsg) {
        StringBuilder sb = new StringBuilder();
        sb.append(logMsg).append(" [");
        if (remoteRequest != null) {
            sb.append("apiName=").append(remoteRequest.request.getApiName()).append(";").append("version=").append(remoteRequest.request.getVersion()).append(";").append("requestType=").append(remoteRequest.getRequestType());
            if (isPrintClz){
                sb.append(";").append("clazz=").append(remoteRequest.clazz);
            }
        }
        if (otherMsg != null) {
            sb.append(";").append(otherMsg);
        }
        sb.append("]");

        return sb.toString();
    }
}
