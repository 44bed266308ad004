/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): a generated password, or
 * the error that kept it from being made.
 */
package com.taobao.taopassword.share_sdk.model;

public class PasswordResult {
    public String password;
    public String errorCode;
    public String errorMsg;
}
