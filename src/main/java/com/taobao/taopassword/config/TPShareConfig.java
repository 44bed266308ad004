/*
 * Static holder for share settings: a password caching flag and a lazily created URL encryption
 * adapter.
 */
package com.taobao.taopassword.config;

import com.taobao.taopassword.url.DefaultURLEncryptAdapter;
import com.taobao.taopassword.url.URLEncryptAdapter;

public class TPShareConfig  {

    /**
     * Starts true, and nothing in this class changes it.
     */
    private static boolean isCachePassword = true;

    public static boolean getIsCachePassword() {
        return isCachePassword;
    }

    private static URLEncryptAdapter urlEncryptAdapter;

    public static URLEncryptAdapter getURLEncryptAdapter() {
        // Builds the default adapter on the first call and then returns the same instance on later
        // calls.
        if (urlEncryptAdapter == null) {
            urlEncryptAdapter = new DefaultURLEncryptAdapter();
        }
        return urlEncryptAdapter;
    }
}
