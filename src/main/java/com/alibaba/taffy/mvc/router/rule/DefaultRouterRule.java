package com.alibaba.taffy.mvc.router.rule;

import android.os.Bundle;

import com.alibaba.taffy.mvc.router.context.RouterContext;

import java.util.Map;

/**
 * 严格匹配规则
 *
 */
public class DefaultRouterRule extends BaseRouterRule {
    public DefaultRouterRule() {
        super();
    }

    @Override
    public RouterContext match(String url, Bundle context, Map<String, Object> attrs) {
        RouterContext routerContext;
        // Matches only the whole url, ignoring case. A null url never matches.
        if (rule.equalsIgnoreCase(url)) {
            routerContext = getContext(url, context, attrs);
        } else {
            routerContext = null;
        }
        return routerContext;
    }
}
