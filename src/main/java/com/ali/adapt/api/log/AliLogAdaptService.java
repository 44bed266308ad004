/*
 * Gives the adapt host's callers the trace logger they log through.
 */
package com.ali.adapt.api.log;

public interface AliLogAdaptService {

    AliTraceLogger getAliTraceLogger();
}
