package com.taobao.ranger.api;

/**
 * Per-call tracking settings of executeABTest and trackAll.
 */
public class RangerOptions {
    /** UT property name under which the buckets are tracked besides ranger_buckets. */
    public String rangerBucketsAlias;
    /** Group of the tracked page. */
    public String trackGroup;
    /** Business name that apm data is published under besides "ranger". */
    public String bizName;
}
