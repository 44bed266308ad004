package com.taobao.tao.remotebusiness.login;

/**
 * The logged-in account as remote business sees it: its user id.
 */
public class LoginContext {
    /** user id */
    public String userId;
}
