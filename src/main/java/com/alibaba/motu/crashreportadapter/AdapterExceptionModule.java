/*
 * Plain mutable holder. The handler reads every field, and aggregationType picks whether the
 * report key is exceptionId with exceptionCode or the throwable.
 */
package com.alibaba.motu.crashreportadapter;

import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.motu.crashreportadapter.module.BusinessType;

import java.util.Map;

/**
 * 一条自定义异常
 */
public class AdapterExceptionModule {
    public BusinessType businessType;
    public AggregationType aggregationType;
    public String exceptionId;
    public String exceptionCode;
    public String exceptionDetail;
    public String exceptionVersion;
    public Throwable throwable;
    public Thread thread;
    public Map<String, Object> exceptionArgs;
}
