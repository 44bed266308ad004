/*
 * Accepts every action context unconditionally, so any data request passes this filter.
 */
package com.taobao.gateway.processor.data;

import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.processor.ActionFilter;

/**
 * 数据请求过滤器
 */
public class DataFilter implements ActionFilter {

    @Override
    public boolean filter(ActionContext actionContext) {
        return true;
    }

}
