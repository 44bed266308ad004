/*
 * Applies one rule type and pattern to a URL: RegExp needs the whole URL to match the pattern and
 * Contains needs a substring, while unknown types, empty patterns and empty URLs give false.
 */
package com.taobao.aiimage.sdk.intercept;

import android.text.TextUtils;

import java.util.regex.Pattern;

class InterceptRule {
    public static boolean execureRule(String rule , String prefix, String url){
        boolean result = false;
        if(TextUtils.isEmpty(prefix) || TextUtils.isEmpty(url)){
            return result;
        }
        switch (rule) {
            case "RegExp":
                result = Pattern.matches(prefix, url);
                break;
            case "Contains":
                result = url.contains(prefix);
                break;
            default:
                break;
        }
        return result;
    }
}
