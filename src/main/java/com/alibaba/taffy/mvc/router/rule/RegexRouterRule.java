package com.alibaba.taffy.mvc.router.rule;

import android.os.Bundle;

import com.alibaba.taffy.mvc.router.context.RouterContext;

import java.util.Map;
import java.util.regex.Pattern;

public class RegexRouterRule extends BaseRouterRule {
    public RegexRouterRule() {
        super();
    }

    @Override
    public RouterContext match(String url, Bundle context, Map<String, Object> attrs) {
        RouterContext routerContext;
        Pattern pattern = Pattern.compile(rule);
        // lookingAt anchors at the start but not the end, so rule "a/b" also matches "a/b/c". The
        // pattern is compiled again on every call.
        if (pattern.matcher(url).lookingAt()) {
            routerContext = getContext(url, context, attrs);
        } else {
            routerContext = null;
        }
        return routerContext;
    }
}
