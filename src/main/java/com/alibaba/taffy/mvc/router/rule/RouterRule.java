package com.alibaba.taffy.mvc.router.rule;

import android.os.Bundle;

import com.alibaba.taffy.mvc.router.context.RouterContext;

import java.util.Map;

/**
 *
 * 路由匹配规则
 *
 */
public interface RouterRule {
    /**
     * 执行路由规则匹配，返回最终匹配的控制参数上下文，可以为空（表示不匹配）
     *
     * @param url               路由地址
     * @param context           传递的上下文参数
     * @param attrs             传递的控制参数
     * @return                  最终匹配的控制参数上下文，若不匹配，则为空
     */
    RouterContext match(String url, Bundle context, Map<String, Object> attrs);
}
