package com.taobao.tao.shop;

import android.content.Context;

import com.taobao.tao.shop.rule.TBUrlRuleEngine;

/**
 * The rule engine as the router sees it: the router's route callback and user provider go to the
 * shared engine, and a match runs the engine's rules.
 */
public class TBUrlRuleEngineDup {

    private static final TBUrlRuleEngineDup sInstance = new TBUrlRuleEngineDup();

    private ITBRouterUserInfoProvider mRouterUserInfoProvider;

    public static TBUrlRuleEngineDup getInstance() {
        return sInstance;
    }

    public void setRouterUserInfoProvider(ITBRouterUserInfoProvider provider) {
        mRouterUserInfoProvider = provider;
    }

    public void setUrlRouteCallback(ITBUrlRouteCallback callback) {
        TBUrlRuleEngine.getInstance().setUrlRouteCallback(callback);
    }

    public boolean match(String bundleName, String url, Context context) {
        return TBUrlRuleEngine.getInstance().match(bundleName, url, context);
    }

    /** the logged-in user's id, or null without a provider or user */
    public static String getUserId() {
        RouterUserInfo info = getUserInfo();
        return info == null ? null : info.userId;
    }

    /** the logged-in user's nick, or null without a provider or user */
    public static String getUserNickName() {
        RouterUserInfo info = getUserInfo();
        return info == null ? null : info.userNickName;
    }

    private static RouterUserInfo getUserInfo() {
        ITBRouterUserInfoProvider provider = sInstance.mRouterUserInfoProvider;
        return provider == null ? null : provider.getRouterUserInfo();
    }
}
