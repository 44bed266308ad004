package com.taobao.taopassword.data;

/**
 * What a local check found in copied text: whether it holds a password, whether the user made
 * it, and its type ("copy" for a url).
 */
public class CheckResult {
    public boolean isTaoPassword;
    public boolean isSelf;
    public String tpType;
}
