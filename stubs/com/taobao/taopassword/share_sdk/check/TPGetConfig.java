/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): settings of reading a
 * password: the checkers in the order they run, the url check, and whether the user's own
 * passwords are shown.
 */
package com.taobao.taopassword.share_sdk.check;

import com.taobao.taopassword.check.TPExtendChecker;
import com.taobao.taopassword.check.TPUrlChecker;
import com.taobao.taopassword.check.UrlVerifyAdapter;

import java.util.ArrayList;

public class TPGetConfig {

    private static boolean sShowSelf = false;
    private static final ArrayList<ITPChecker> sCheckers = new ArrayList<ITPChecker>();
    private static UrlVerifyAdapter sUrlVerifyAdapter = new UrlVerifyAdapter() {
        @Override
        public String verifyUrl(String url) {
            return url;
        }
    };

    static {
        sCheckers.add(new TPExtendChecker());
        sCheckers.add(new TPUrlChecker());
    }

    public static boolean getShowSelf() {
        return sShowSelf;
    }

    public static ArrayList<ITPChecker> getCheckers() {
        return sCheckers;
    }

    public static UrlVerifyAdapter getUrlVerifyAdapter() {
        return sUrlVerifyAdapter;
    }
}
