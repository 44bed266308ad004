/*
 * Hands out the trace logger, creating a new stateless instance on every call.
 */
package com.ali.adapt.impl.log;

import com.ali.adapt.api.log.AliLogAdaptService;
import com.ali.adapt.api.log.AliTraceLogger;

public class AliLogAdaptServiceImpl implements AliLogAdaptService {
    @Override
    public AliTraceLogger getAliTraceLogger() {
        return new AliTraceLoggerImpl();
    }
}
