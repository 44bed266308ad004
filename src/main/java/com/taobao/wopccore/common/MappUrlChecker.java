package com.taobao.wopccore.common;

import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.service.IStrategiestService;

/**
 * Tells whether a page is an open-platform Weex mini app (mapp): its URL matches one of the Weex
 * URL rules, or one of the customized rules, that the registered strategies service reads from
 * config.
 */
public class MappUrlChecker {

    public static boolean isMappUrl(String url) {
        IStrategiestService strategies = WopcServiceManager.getService(IStrategiestService.class);
        return strategies != null && JaeUrlChecker.matchesAny(url, strategies.getWeexUrlRules());
    }

    public static boolean isMappCustomedUrl(String url) {
        IStrategiestService strategies = WopcServiceManager.getService(IStrategiestService.class);
        return strategies != null && JaeUrlChecker.matchesAny(url, strategies.getCustomizedUrlRules());
    }
}
