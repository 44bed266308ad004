/*
 * Stand-in for the maker's share password SDK (taopassword url): how a shared url is encoded
 * before it goes into a password.
 */
package com.taobao.taopassword.url;

public interface URLEncryptAdapter {

    String encrypt(String url);
}
