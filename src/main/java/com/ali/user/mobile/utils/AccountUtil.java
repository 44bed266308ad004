/*
 * Masks account strings for display: an email keeps up to three characters before "@", then "***"
 * and the domain, and an 11-digit number starting with 1 keeps its first three and last four
 * digits around "****". Other non-empty input comes back unchanged, and null or empty input gives
 * "".
 */
package com.ali.user.mobile.utils;

import android.text.TextUtils;

public class AccountUtil {

    /**
     * 隐藏手机号码中间的四位以及邮箱@前的字符部分为*
     */
    public static String hideAccount(String account) {
        final String filler = "***";
        String result = "";
        if (!TextUtils.isEmpty(account)) {
            result = account;
            if (account.contains("@")) {
                String beforeString = account
                        .substring(0, (account.indexOf("@")));
                String hehindString = account.substring(
                        account.indexOf("@"), account.length());
                if (beforeString.length() >= 3) {
                    beforeString = beforeString.substring(0, 3)
                            + filler + hehindString;
                } else {
                    beforeString += filler + hehindString;
                }
                result = beforeString;
            } else if (account.matches("1\\d{10}")) {
                String beforeString = account.substring(0, 3);
                String hehindString = account.substring(7, account.length());
                result = beforeString + "****" + hehindString;
            }
        }
        return result;
    }

    /**
     * Drops the first character, so "abc" gives "bc" and a one-character name is returned as is; a
     * null name throws NullPointerException at length().
     */
    public static String hideName(String name) {
        int length = name.length();
        if (length > 1) {
            return name.substring(1, length);
        }
        return name;
    }
}
