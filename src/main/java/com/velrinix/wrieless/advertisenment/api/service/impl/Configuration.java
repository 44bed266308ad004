/*
 * Holds settings for a service client: a logger, an MtopService, a user-trace service, a ttid
 * string and three flags. Each setter returns this, so settings can be chained in one expression,
 * for example new Configuration().setTtid(id).setUseWua(false). The service fields and ttid stay
 * null until set.
 */
package com.velrinix.wrieless.advertisenment.api.service.impl;

import com.velrinix.wrieless.advertisenment.api.service.adapter.LoggerService;
import com.velrinix.wrieless.advertisenment.api.service.adapter.MtopService;
import com.velrinix.wrieless.advertisenment.api.service.adapter.UserTraceService;

import tb.ComponentRegistry;

public class Configuration {
    private LoggerService logger;
    private MtopService mMtopService;
    private UserTraceService mUserTrace;
    private String ttid;
    private boolean logDebugEnabled = false;
    private boolean debug           = false;
    /**
     * Defaults to true; only setUseWua changes it.
     */
    private boolean isUseWua        = true;

    static {
        // Registers one component id when the class loads.
        ComponentRegistry.register(-1439062031);
    }

    public String getTtid() {
        return ttid;
    }

    /**
     * Returning this lets calls chain; every setter below follows the same pattern and stores its
     * argument as given, null included.
     */
    public Configuration setTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public boolean isUseWua() {
        return isUseWua;
    }

    public Configuration setUseWua(boolean useWua) {
        isUseWua = useWua;
        return this;
    }

    public MtopService getMtopService() {
        return mMtopService;
    }

    public Configuration setMtopService(MtopService mtopService) {
        this.mMtopService = mtopService;
        return this;
    }

    public LoggerService getLogger() {
        return logger;
    }

    public Configuration setLogger(LoggerService logger) {
        this.logger = logger;
        return this;
    }

    public UserTraceService getUserTrace() {
        return mUserTrace;
    }

    public Configuration setUserTrace(UserTraceService userTrace) {
        this.mUserTrace = userTrace;
        return this;
    }

    public boolean isLogDebugEnabled() {
        return logDebugEnabled;
    }

    public Configuration setLogDebugEnabled(boolean logDebugEnabled) {
        this.logDebugEnabled = logDebugEnabled;
        return this;
    }
}
