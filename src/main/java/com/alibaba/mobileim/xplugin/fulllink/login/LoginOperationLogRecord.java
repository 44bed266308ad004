package com.alibaba.mobileim.xplugin.fulllink.login;

import com.alibaba.mobileim.fulllink.structuredlog.BizStructuredLogRecord;

/**
 * One step of a login, under the login key of its LoginOperationLog.
 */
public class LoginOperationLogRecord extends BizStructuredLogRecord {
    public LoginOperationLogRecord(String userId, String loginKey, String record) {
        super(userId, loginKey, record);
    }
}
