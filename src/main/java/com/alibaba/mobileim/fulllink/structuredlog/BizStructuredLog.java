package com.alibaba.mobileim.fulllink.structuredlog;

/**
 * One business operation of the full-link log: who, under which key, with what content, when.
 */
public class BizStructuredLog {
    protected String userId;
    protected String bizKey;
    protected String content;
    protected long time;

    public BizStructuredLog(String userId, String bizKey, String content, long time) {
        this.userId = userId;
        this.bizKey = bizKey;
        this.content = content;
        this.time = time;
    }

    @Override
    public String toString() {
        return "userId=" + userId + ", bizKey=" + bizKey + ", time=" + time + ", content=" + content;
    }
}
