package com.alibaba.taffy.mvc.router.rule;

import android.os.Bundle;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.router.context.RouterContext;

import java.util.Map;

public class WebPageRule extends BaseRouterRule {
    public WebPageRule() {
        super();
        targetType = 1;
    }

    @Override
    public RouterContext match(String url, Bundle context, Map<String, Object> attrs) {
        if (StringUtil.isNotBlank(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return getContext(url, context, attrs);
        } else {
            return null;
        }
    }
}
