/*
 * Stand-in for the HA business error SDK's report (com.alibaba.ha.bizerrorreporter.module.BizErrorModule):
 * one business error, its type, code, detail and arguments.
 */
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionDetail;
    public String exceptionArg1;
    public String exceptionArg2;
    public String exceptionArg3;
    public String exceptionId;
    public String exceptionVersion;
    public Throwable throwable;
    public Thread thread;
}
