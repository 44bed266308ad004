package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches a url against one rule: its host and path match the rule's patterns whole, and each
 * of the rule's query keys stands in the url with a value that matches its pattern.
 */
public class RuleProcessCenter {

    public static Result process(TBUrlRule rule, Uri uri) {
        Result result = new Result();
        if (rule == null || uri == null) {
            return result;
        }
        boolean match = matches(rule.host, uri.getHost()) && matches(rule.path, uri.getPath());
        if (match && rule.params != null) {
            for (Map.Entry<String, String> param : rule.params.entrySet()) {
                String value = uri.getQueryParameter(param.getKey());
                if (value == null || !matches(param.getValue(), value)) {
                    match = false;
                    break;
                }
            }
        }
        result.isMatch = match;
        result.target = match ? rule.target : null;
        return result;
    }

    private static boolean matches(String pattern, String value) {
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        try {
            return value != null && Pattern.matches(pattern, value);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
