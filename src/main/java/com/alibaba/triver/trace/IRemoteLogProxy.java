package com.alibaba.triver.trace;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/**
 * The host's remote log of the mini app container's trace: event logs (something happened to an object) and point
 * logs (a step of an object's flow), each at a level, with or without an error.
 */
public interface IRemoteLogProxy extends Proxiable {
    enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }

    void eventLog(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId,
                  Map<String, Object> params);

    void eventLogWithError(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId,
                           int errorCode, String errorMessage, Map<String, Object> params);

    void pointLog(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId,
                  Map<String, Object> params);

    void pointLogWithError(String object, LogLevel logLevel, String tag, String objectId, String message, String eventId,
                           int errorCode, String errorMessage, Map<String, Object> params);
}
