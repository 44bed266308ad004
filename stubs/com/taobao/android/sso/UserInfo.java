/*
 * Stand-in for the Taobao SSO SDK's shared account (com.taobao.android.sso.UserInfo): an account
 * one app shared for SSO, with its token, when it was shared and which app shared it.
 */
package com.taobao.android.sso;

public class UserInfo {
    public String mNick;
    public String mPhotoUrl;
    public String mSsoToken;
    public String mAccountType;
    public String mShareApp;
    public long mTokenTimestamp;
}
