/*
 * Turns remote trace calls into weaver log records and translates the caller's LogLevel. Each
 * method builds one record. Event methods pass tag and eventId through a(tag, eventId), while
 * point methods use b(tag, eventId). Both then add objectId, each params entry, the error code and
 * message in the error variants, and a "message" field when it is non-null. The record is
 * completed with the final no-argument call.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.triver.trace.IRemoteLogProxy;
import com.taobao.weaver.log.IWMLog;
import com.taobao.weaver.log.a;

import java.util.Map;

import tb.ComponentRegistry;

public class RemoteLogProxyImpl implements IRemoteLogProxy {
    static {
        ComponentRegistry.register(918101203);
        ComponentRegistry.register(545822905);
    }

    @Override
    public void eventLog(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId, Map<String, Object> params) {
        a log = a.a(object, toWMLogLevel(logLevel)).a(tag, eventId).a(objectId);
        // Null params are skipped; each entry is added under its own key.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        // A null message adds no field at all, rather than an empty one.
        if (message != null) {
            log.a("message", (Object) message);
        }
        log.a();
    }

    @Override
    public void eventLogWithError(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId, int errorCode, String errorMessage, Map<String, Object> params) {
        a log = a.a(object, toWMLogLevel(logLevel)).a(tag, eventId).a(objectId);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        // In the error variants, the error code and text go after the params and before the
        // message field.
        log.a(errorCode);
        log.b(errorMessage);
        if (message != null) {
            log.a("message", (Object) message);
        }
        log.a();
    }

    @Override
    public void pointLog(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId, Map<String, Object> params) {
        // Differs from eventLog only here, where tag and eventId go through b instead of a.
        a log = a.a(object, toWMLogLevel(logLevel)).b(tag, eventId).a(objectId);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        if (message != null) {
            log.a("message", (Object) message);
        }
        log.a();
    }

    @Override
    public void pointLogWithError(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId, int errorCode, String errorMessage, Map<String, Object> params) {
        a log = a.a(object, toWMLogLevel(logLevel)).b(tag, eventId).a(objectId);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                log.a(entry.getKey(), entry.getValue());
            }
        }
        log.a(errorCode);
        log.b(errorMessage);
        if (message != null) {
            log.a("message", (Object) message);
        }
        log.a();
    }

    /**
     * Info, Warn, Error and Verbose map to their matching weaver levels; for example, Warn becomes
     * WMLogLevelWarn.
     */
    private IWMLog.WMLogLevel toWMLogLevel(LogLevel level) {
        if (level == null) {
            return IWMLog.WMLogLevel.WMLogLevelDebug;
        }

        switch (level) {
            case Info:
                return IWMLog.WMLogLevel.WMLogLevelInfo;
            case Warn:
                return IWMLog.WMLogLevel.WMLogLevelWarn;
            case Error:
                return IWMLog.WMLogLevel.WMLogLevelError;
            case Verbose:
                return IWMLog.WMLogLevel.WMLogLevelVerbose;
        }

        // Null, Debug and any constant not listed above all fall back to WMLogLevelDebug.
        return IWMLog.WMLogLevel.WMLogLevelDebug;
    }


}
