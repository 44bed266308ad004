package com.taobao.wopccore.common;

import android.text.TextUtils;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IStrategiestService;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Tells whether a page is a JAE (open-platform H5) page: its URL matches one of the H5 URL rules
 * (regular expressions) that the registered strategies service reads from config.
 */
public class JaeUrlChecker {

    public static boolean isJaeUrl(String url) {
        IStrategiestService strategies = WopcServiceManager.getService(IStrategiestService.class);
        return strategies != null && matchesAny(url, strategies.getH5UrlRules());
    }

    static boolean matchesAny(String url, List<String> rules) {
        if (TextUtils.isEmpty(url) || rules == null) {
            return false;
        }
        for (String rule : rules) {
            if (Pattern.compile(rule).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
