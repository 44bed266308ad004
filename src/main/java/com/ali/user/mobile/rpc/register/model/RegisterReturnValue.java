/*
 * The register session id, plus an optional URL to verify first.
 */
package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/**
 * 注册会话sessionId；url不为空时先做网页验证
 */
public class RegisterReturnValue implements Serializable {
    public String sessionId;
    public String url;
}
