package com.alibaba.mobileim.xplugin.fulllink.login;

import com.alibaba.mobileim.fulllink.structuredlog.BizStructuredLog;

/**
 * The start of one login, keyed by its login key.
 */
public class LoginOperationLog extends BizStructuredLog {
    public LoginOperationLog(String userId, String loginKey, String content, long logTime) {
        super(userId, loginKey, content, logTime);
    }
}
