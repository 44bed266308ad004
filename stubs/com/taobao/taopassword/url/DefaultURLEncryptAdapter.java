/*
 * Stand-in for the maker's share password SDK (taopassword url): the default encoding of a shared
 * url, which leaves it as it is.
 */
package com.taobao.taopassword.url;

public class DefaultURLEncryptAdapter implements URLEncryptAdapter {

    @Override
    public String encrypt(String url) {
        return url;
    }
}
