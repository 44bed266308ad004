package com.taobao.popupcenter.strategy.datasource;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

/**
 * The pop centers' strategies from the remote configuration (namespace "popcenter"): a
 * strategy's priority ("priority_" and its identifier; 0 when not given) and the pages whose pop-ups
 * are all refused ("blacklist", page class names separated by ",").
 */
public class OrangePopStrategyDataSource implements IPopCenterDataSource {

    private static final String NAMESPACE = "popcenter";

    @Override
    public int getPriority(String strategyIdentifier) {
        String value = OrangeConfig.getInstance().getConfig(NAMESPACE, "priority_" + strategyIdentifier, null);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isInBlaclist(String pageName) {
        String blacklist = OrangeConfig.getInstance().getConfig(NAMESPACE, "blacklist", null);
        if (TextUtils.isEmpty(blacklist) || pageName == null) {
            return false;
        }
        for (String page : blacklist.split(",")) {
            if (pageName.equals(page.trim())) {
                return true;
            }
        }
        return false;
    }
}
